/*
 * Provides one compile-time tag constant for DRM-related code.
 */
package com.sky.playerframework.player.coreplayer.common.drm

object DrmConstants {
    const val drmTag = "SPF_DRM"
}
