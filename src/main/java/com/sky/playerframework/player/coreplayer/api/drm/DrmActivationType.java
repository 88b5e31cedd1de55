package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * OTT activates this device; STB activates a box it controls.
 */
public enum DrmActivationType {
    /**
     * Over The Top means that activation will happen on Mobile / Tablet device.
     */
    OTT,
    /**
     * Set Top Box means that activation will happen on Set Top Box, controlled by Mobile / Tablet.
     */
    STB
}
