/*
 * Stands in for SurfaceView's own pre-draw listener: while suppression is on it skips the original
 * handler, restarts the watchdog that ends suppression and lets drawing go ahead; otherwise it
 * delegates to the original.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SkyRendererSurfaceView surfaceView;

    PreDrawListener(SkyRendererSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public boolean onPreDraw() {
        if (surfaceView.suppressPreDrawCallbacks) {
            surfaceView.resetWatchDog();
            return true;
        }
        return surfaceView.originalPreDrawListener.onPreDraw();
    }
}
