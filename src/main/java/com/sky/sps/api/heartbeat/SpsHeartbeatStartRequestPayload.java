/*
 * Gson body for a heartbeat start call, serialised as a single streamPosition field; the timer
 * passes the position in whole seconds.
 */
package com.sky.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

public class SpsHeartbeatStartRequestPayload {

  @SerializedName("streamPosition")
  private final long streamPosition;

  public SpsHeartbeatStartRequestPayload(long streamPosition) {
    this.streamPosition = streamPosition;
  }
}
