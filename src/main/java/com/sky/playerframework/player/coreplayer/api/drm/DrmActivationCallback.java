package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * An interface defining methods which will be called by the DRM system
 * to notify about activation events.
 */
public interface DrmActivationCallback {
    /**
     * Called when the activation process has failed.
     *
     * @param errorCode     DRM error code.
     * @param failureReason CiscoOpenPlatform error code related to the error encountered during the activation process.
     */
    void onActivationError(DrmErrorCode errorCode, int failureReason);

    /**
     * Called when the device was successfully activated.
     */
    void onActivationSucceeded();

    /**
     * Called when the activation process has been canceled. The activation cancellation event can be initiated
     * by either the application or CiscoOpenPlatform.
     */
    void onActivationCancelled();
}
