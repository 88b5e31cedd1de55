/*
 * Hooks that a heartbeat response uses to queue the next poll or report a final failure;
 * SpsHeartbeatTimer implements it.
 */
package com.sky.sps.api.heartbeat.timer;

public interface SpsAlarmScheduler {

  void scheduleNext();
  void onError(String errorMessage);
}
