/*
 * Runs on the UI thread once the watchdog fires and turns pre-draw suppression off, so
 * SurfaceView's own listener runs again.
 */
package com.sky.playerframework.player.coreplayer.renderers;

class WatchDogRunnable implements Runnable {
    final WatchDogTimerTask watchDogTask;

    WatchDogRunnable(WatchDogTimerTask watchDogTask) {
        this.watchDogTask = watchDogTask;
    }

    @Override
    public void run() {
        watchDogTask.surfaceView.suppressPreDrawCallbacks = false;
    }
}
