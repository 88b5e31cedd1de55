package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

/**
 * Marks the sideload types that are written to and read from JSON with Gson.
 */
public interface GsonSerializable {
}
