/*
 * Source of the current playback position; the timer reads it as milliseconds and converts it to
 * seconds.
 */
package com.sky.sps.api.heartbeat;

public interface SpsStreamPositionReader {

  int getStreamPosition();
}
