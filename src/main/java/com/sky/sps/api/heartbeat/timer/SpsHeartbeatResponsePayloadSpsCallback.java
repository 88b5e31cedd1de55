/*
 * Handles each heartbeat start response. Success tells the client and queues the next poll. A
 * retryable error queues the next poll until the allowed misses run out, and after that the
 * failure is reported. The miss count is static, so every instance shares it; the timer builds a
 * new callback per poll and the count carries across them.
 */
package com.sky.sps.api.heartbeat.timer;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.errors.SpsError;

import java.util.Arrays;
import java.util.List;

public class SpsHeartbeatResponsePayloadSpsCallback implements SpsCallback<SpsHeartbeatStartResponsePayload> {

  private static int failureCount;
  private int maxRetries;
  private SpsHeartbeatTimer scheduler;
  /**
   * Checked against SpsError.getMessage(), so an error is retried only when its message equals one
   * of these codes.
   */
  private static final List<String> retryableErrors = Arrays.asList("SERVICE_UNAVAILABLE", "HTTP_NETWORK_ERROR", "UNEXPECTED_JSON_RESPONSE", "LIBRARY_ERROR");

  public SpsHeartbeatResponsePayloadSpsCallback(int maxRetries, SpsHeartbeatTimer scheduler) {
    this.maxRetries = maxRetries;
    this.scheduler = scheduler;
  }

  @Override
  public final void onSuccess(SpsHeartbeatStartResponsePayload payload) {

    resetFailures();

    scheduler.callback.onHeartbeatSent();
    resetAndReschedule();

  }

  @Override
  public final void onError(SpsError error) {

    // With maxRetries 3, three retryable errors in a row raise the count to 1, 2 and 3, and each
    // schedules another poll. The fourth finds 3 < 3 false, reports failure and clears the count.
    // With maxRetries 0 the first error fails at once.
    if (isRetryable(error) && hasRetriesLeft()) {
      incrementFailures();

      // A retry waits a full interval, because it reuses the normal schedule.
      scheduler.scheduleNext();
    } else {
      scheduler.onError(error.getMessage());
      resetFailures();
    }

  }

  private void resetAndReschedule() {

    resetFailures();

    scheduler.scheduleNext();

  }

  private static void resetFailures() {

    failureCount = 0;

  }

  private static void incrementFailures() {

    failureCount++;

  }

  private boolean hasRetriesLeft() {

    return failureCount < maxRetries;
  }

  private static boolean isRetryable(SpsError error) {
    return retryableErrors.contains(error.getMessage());
  }
}
