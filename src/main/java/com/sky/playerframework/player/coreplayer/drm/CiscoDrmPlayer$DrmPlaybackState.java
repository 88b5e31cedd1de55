/*
 * Player lifecycle: idle, DRM request pending, session pending, stopping.
 */
package com.sky.playerframework.player.coreplayer.drm;

enum CiscoDrmPlayer$DrmPlaybackState {
    INACTIVE,
    DRM_REQUESTED,
    PLAYBACK_REQUESTED,
    STOP_REQUESTED;
}
