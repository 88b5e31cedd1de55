/*
 * Gson body for a heartbeat stop call, serialised as a single streamPosition field, in seconds
 * when the timer sends it.
 */
package com.sky.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

public class SpsHeartbeatStopRequestPayload {

  @SerializedName("streamPosition")
  private final long streamPosition;

  public SpsHeartbeatStopRequestPayload(long streamPosition) {
    this.streamPosition = streamPosition;
  }
}
