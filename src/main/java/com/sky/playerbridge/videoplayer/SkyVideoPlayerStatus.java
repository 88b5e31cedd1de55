package com.sky.playerbridge.videoplayer;

/**
 * These are the statuses the bridge receives through the emitter's onStateChanged.
 */
public enum SkyVideoPlayerStatus {
  STOPPED,
  PLAYING,
  PAUSED,
  REBUFFERING,
  FINISHED,
  SEEKING,
  LOADING
}
