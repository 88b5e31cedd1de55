/*
 * Holds a DRM licence URL, certificate URL and shutdown delay in seconds, all readable from
 * outside but settable only inside this class.
 */
package com.sky.playerframework.player.coreplayer.api.drm

class DrmConfig {

    var licenseUrl: String? = null
        private set
    var certificateUrl: String? = null
        private set
    var shutdownDelaySeconds: Int = -1
        private set(value) {
            // Any delay below 300 seconds throws, so 299 fails and 300 is accepted.
            if (value < MIN_SHUTDOWN_DELAY_SECONDS) {
                throw IllegalStateException("DRM Shutdown Delay must be at least $MIN_SHUTDOWN_DELAY_SECONDS seconds")
            }
            field = value
        }

    companion object {
        const val MIN_SHUTDOWN_DELAY_SECONDS = 300 // 5 minutes
        const val DVOD_FOLDER = "dvodfolder"
    }
}
