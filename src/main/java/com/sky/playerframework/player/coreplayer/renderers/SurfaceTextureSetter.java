/*
 * Posted first by the texture view's constructor, it makes the renderer the surface texture
 * listener before AvailableTextureRunnable checks for an existing texture.
 */
package com.sky.playerframework.player.coreplayer.renderers;

class SurfaceTextureSetter implements Runnable {
    final SkyRendererTextureView textureView;

    SurfaceTextureSetter(SkyRendererTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void run() {
        textureView.setSurfaceTextureListener(textureView.renderer);
    }
}
