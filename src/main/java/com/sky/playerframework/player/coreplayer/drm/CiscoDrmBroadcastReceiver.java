/*
 * Turns DRM library notification broadcasts into calls on the owning player, and acts only while
 * that player waits for its viewing session. A viewing-session notification carries a status code:
 * one value passes the session's local URL on, one is ignored, and any other ends playback and is
 * reported as a DRM error. An app-info notification passes its app data string on.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CiscoDrmBroadcastReceiver extends BroadcastReceiver {
    final CiscoDrmPlayer player;

    CiscoDrmBroadcastReceiver(final CiscoDrmPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts that arrive before onRequestComplete, during release or after an error are
        // all dropped here.
        if (player.playbackState != CiscoDrmPlayer$DrmPlaybackState.PLAYBACK_REQUESTED) {
            return;
        }

        if (!CiscoDrmPlayer.isNotificationAction(intent)) {
            return;
        }

        if (CiscoDrmPlayer.hasViewingSessionCategory(intent)) {
            final int statusCode = CiscoDrmPlayer.getStatusCode(intent);
            switch (statusCode) {
                case 1032585360:
                    // session is ready: pass its local url on
                    player.handleViewingSession(intent);
                    return;
                case 2141192193:
                    // this status is ignored
                    return;
                default:
                    // The state drops to INACTIVE before the error is reported, so any later
                    // notification for this session fails the first check.
                    player.playbackState = CiscoDrmPlayer$DrmPlaybackState.INACTIVE;
                    player.notifyDrmError(statusCode);
                    return;
            }
        } else if (CiscoDrmPlayer.hasAppInfoCategory(intent)) {
            final String message = CiscoDrmPlayer.getAppData(intent);
            player.notifyAppInfo(message);
        }
    }
}
