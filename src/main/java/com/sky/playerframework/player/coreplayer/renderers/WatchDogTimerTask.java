/*
 * Fires on the Timer's background thread after the quiet period and posts WatchDogRunnable, so the
 * suppression flag is cleared on the UI thread.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import java.util.TimerTask;

class WatchDogTimerTask extends TimerTask {
    final SkyRendererSurfaceView surfaceView;

    WatchDogTimerTask(SkyRendererSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {

        surfaceView.post(new WatchDogRunnable(this));
    }
}
