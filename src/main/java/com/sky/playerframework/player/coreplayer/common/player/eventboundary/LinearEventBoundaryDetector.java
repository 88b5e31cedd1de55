package com.sky.playerframework.player.coreplayer.common.player.eventboundary;

import androidx.annotation.NonNull;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

/**
 * Public interface for detecting Linear event (program) boundaries
 */
public interface LinearEventBoundaryDetector {

    /**
     * Setup and ready the detector to start. Should not start notifying callbacks till start is called.
     * @param pCallback - callback that is notified of program changes
     * @param pPlayer - Player
     */
    void setup(@NonNull Callback pCallback, @NonNull PlayerInterface pPlayer);

    /**
     * Start notifying callback of changes for a live playback. Only notify when there is a change (unless at the session beginning)
     */
    void start();

    /**
     * Stop, resets and tears any resources down.
     */
    void stop();

    /**
     * In the shown implementation, onEventBoundaryChanged runs from a main-looper Handler.
     * onMediaSessionTimeout runs on whatever thread delivers onTrackChanged, and may repeat for
     * each update past the timeout.
     */
    interface Callback {

        /**
         * Callback to notify of a LINEAR event (program) has changed
         * @param pProgramEvent - Info related to the new programme event
         */
        void onEventBoundaryChanged(EventData pProgramEvent);

        /**
         * Callback to notify of a LINEAR media session timeout
         */
        void onMediaSessionTimeout();
    }
}
