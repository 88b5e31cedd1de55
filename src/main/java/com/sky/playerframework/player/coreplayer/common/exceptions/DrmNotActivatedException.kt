/*
 * Unchecked exception with a fixed message, raised when DRM is used before activation.
 */
package com.sky.playerframework.player.coreplayer.common.exceptions

class DrmNotActivatedException : RuntimeException("Drm needs to be activated first!")
