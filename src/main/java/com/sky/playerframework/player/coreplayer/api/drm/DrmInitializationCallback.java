package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * An interface defining methods almost the same as the {@link DrmActivationCallback}
 * which will be called by DRM to notify about initialization events.
 */
public interface DrmInitializationCallback {
    /**
     * Called when the initialization process has failed.
     *
     * @param errorCode         DRM error code.
     * @param internalErrorCode internal error code of the DRM system.
     */
    void onInitializationError(DrmErrorCode errorCode, int internalErrorCode);

    /**
     * Called when the initialization process was successful.
     */
    void onInitializationSucceeded();

    /**
     * Called when the initialization process has been canceled. The initialization cancellation event
     * can be initiated by either the application or DRM.
     */
    void onInitializationCancelled();
}
