/*
 * Runs on the UI thread after the renderer has become the surface texture listener, and reports an
 * already available texture and the view's current size to it, since the listener alone would miss
 * one that appeared earlier.
 */
package com.sky.playerframework.player.coreplayer.renderers;

class AvailableTextureRunnable implements Runnable {
    final SkyRendererTextureView textureView;

    AvailableTextureRunnable(SkyRendererTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void run() {
        if (textureView.isAvailable()) {
            textureView.renderer.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }
}
