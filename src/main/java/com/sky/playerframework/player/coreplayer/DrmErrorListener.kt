package com.sky.playerframework.player.coreplayer

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode

/**
 * Drm error listener class - stops playback and closes the player when a DRM error is reported
 */
class DrmErrorListener(private val player: Player) : AbstractPlayerListener() {

    /**
     * Both DRM error kinds are handled the same way: playback stops, then the player closes. The
     * error codes are not inspected.
     */
    final override fun onDrmError(errorCode: DrmErrorCode, errorSubCode: Int) {
        player.stopDrmAndPlayer()
        player.closeNexPlayer()
    }

    final override fun onDrmSecureSessionError(
        errorCode: DrmSecureSessionErrorCode,
        message: Int
    ) {
        player.stopDrmAndPlayer()
        player.closeNexPlayer()
    }
}
