/*
 * Read-only view of the heartbeat settings from play events, with the polling interval held to a
 * floor.
 */
package com.sky.sps.api.heartbeat;

import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsHeartbeatPayload;

import java.util.concurrent.TimeUnit;

public class SpsHeartbeatParams {

  private final static long minIntervalMillis = TimeUnit.SECONDS.toMillis(60L);
  private SpsHeartbeatPayload payload;

  public SpsHeartbeatParams(SpsBasePlayEvents spsBasePlayEvents) {
    // If the events carry no heartbeat, payload is null and every getter throws
    // NullPointerException.
    this.payload = spsBasePlayEvents.heartbeat;
  }

  public final String getUrl() {
    return payload.url;
  }

  public final String getStopUrl() {
    // Reads the same url field as getUrl.
    return payload.url;
  }

  public final long getIntervalMillis() {
    // frequency is compared as milliseconds, so 30000 gives 60000 and 90000 gives 90000.
    return Math.max(payload.frequency, minIntervalMillis);
  }

  public final int getAllowedMissed() {
    return payload.allowedMissed;
  }
}
