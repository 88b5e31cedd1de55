/*
 * Wraps an external-display-check presenter for one Activity so the video player manager can drive
 * it through playback. startDetection attaches the manager and starts checking, resumeDetection
 * follows each play request, and stopDetection follows stop. release detaches the presenter when
 * the helper is replaced or the view is disposed.
 */
package com.sky.playerbridge.videoplayer;

import android.app.Activity;

import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckModule;
import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter;

public class ExternalDisplayCheckHelper {
    private final Activity activity;
    private final ExternalDisplayCheckPresenter presenter;

    /* package */
    ExternalDisplayCheckHelper(Activity activity) {
        this.activity = activity;
        presenter = ExternalDisplayCheckModule.create(true);
    }

    public final void startDetection(RCTSkyVideoPlayerManager playerManager) {
        // The manager passed here implements the presenter's Callback, so detections reach its
        // onExternalDisplayDetected.
        presenter.attach(playerManager, activity);
        presenter.onStart();
    }

    public final void stopDetection() {
        presenter.onStop();
    }

    public final void release() {
        presenter.detach();
    }

    public final void resumeDetection() {
        presenter.onResume();
    }
}
