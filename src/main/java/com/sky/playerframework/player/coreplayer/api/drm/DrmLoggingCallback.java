package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * The callback is used to start and stop the secure log file generation for a DRM session.
 *
 * <p>The log start/stop messages will only be reported if the DRM system has logging enabled using
 * {@link DrmInterface#setLoggingCallback(DrmLoggingCallback)} prior to initialization, and will occur
 * roughly corresponding to when the DRM system is initialized and closed.
 */
public interface DrmLoggingCallback {

    /**
     * This method will be executed prior to start logging of the secure log file.
     *
     * @see DrmInterface#getSecureLogPath()
     */
    void onLoggingStarted();

    /**
     * This method will be executed prior to stop logging of the secure log file.
     *
     * @see DrmInterface#getSecureLogPath()
     */
    void onLoggingStopped();
}
