/*
 * Lists the two subtitle formats, WebVTT and TTML.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Subtitle type.
 */
public enum SubtitleType {
  WEBVTT, TTML
}
