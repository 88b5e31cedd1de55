/*
 * Unchecked exception for DRM failures, with a default or caller-supplied message.
 */
package com.sky.playerframework.player.coreplayer.common.exceptions

class DrmException : RuntimeException {
    constructor() : super("Drm Exception")
    constructor(message: String?) : super(message)
}
