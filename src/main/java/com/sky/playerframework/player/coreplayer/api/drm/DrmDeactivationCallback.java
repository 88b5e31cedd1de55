package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * An interface specifying methods called by the Cisco DRM system to notify
 * about deactivation events.
 */
public interface DrmDeactivationCallback {
    /**
     * Callback executed when the deactivation process is successful
     */
    void onDeactivationSucceeded();

    /**
     * Callback executed when the deactivation process fails
     */
    void onDeactivationFailed();
}
