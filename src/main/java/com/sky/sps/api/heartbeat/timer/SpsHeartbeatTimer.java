/*
 * Drives the heartbeat loop on the main thread's Handler. start stores the params and posts
 * pollRunnable after one interval. Each run sends a start heartbeat with a fresh response
 * callback, which calls scheduleNext or onError to continue or end the loop. sendStop sends the
 * stop request, sets the stopped flag and removes the pending post, after which scheduleNext does
 * nothing. start must come before the other calls, since they read params.
 */
package com.sky.sps.api.heartbeat.timer;

import android.os.Handler;
import android.os.Looper;

import com.sky.sps.api.heartbeat.SpsHeartbeatHandler;
import com.sky.sps.api.heartbeat.SpsHeartbeatParams;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.client.SpsHeartbeatCallback;
import com.sky.sps.errors.SpsError;

import java.util.concurrent.TimeUnit;

public class SpsHeartbeatTimer implements SpsAlarmScheduler {

  SpsHeartbeatHandler handler;
  SpsHeartbeatParams params;
  SpsStreamPositionReader positionReader;

  SpsHeartbeatCallback callback;
  private Handler mainHandler;
  /**
   * volatile, so a stop set on one thread is seen by scheduleNext on another.
   */
  private volatile boolean stopped;

  private Runnable pollRunnable = new Runnable() {

    @Override
    public void run() {

      // The position is read as milliseconds and truncated to seconds, so 125900 becomes 125.
      handler.startHeartbeat(
          params.getUrl(),
          TimeUnit.MILLISECONDS.toSeconds(positionReader.getStreamPosition()),
          new SpsHeartbeatResponsePayloadSpsCallback(params.getAllowedMissed(), SpsHeartbeatTimer.this));
    }
  };

  public SpsHeartbeatTimer(SpsHeartbeatHandler handler,
                           SpsStreamPositionReader positionReader,
                           SpsHeartbeatCallback callback) {
    this.handler = handler;
    this.callback = callback;
    this.positionReader = positionReader;
    // Bound to the main looper, so every poll runs on the main thread whichever thread built the
    // timer.
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  public final void start(final SpsHeartbeatParams heartbeatParams) {
    this.params = heartbeatParams;
    // Clears an earlier stop so the same timer can be restarted.
    this.stopped = false;
    scheduleNext();
  }

  public final void sendStop() {
    // The stop response is ignored on both success and error.
    handler.stopHeartbeat(
        params.getStopUrl(),
        TimeUnit.MILLISECONDS.toSeconds(positionReader.getStreamPosition()),
        new SpsCallback<SpsHeartbeatStopResponsePayload>() {
          @Override
          public final void onSuccess(final SpsHeartbeatStopResponsePayload पेलोड) {

          }

          @Override
          public final void onError(SpsError error) {

          }
        });

    // Once this is set, scheduleNext returns early, so a late heartbeat response cannot restart
    // the loop.
    stopped = true;
    cancelPending();
  }

  private void cancelPending() {
    mainHandler.removeCallbacks(pollRunnable);
  }

  private void sendStart() {
    handler.startHeartbeat(
        params.getUrl(),
        TimeUnit.MILLISECONDS.toSeconds(positionReader.getStreamPosition()),
        new SpsHeartbeatResponsePayloadSpsCallback(params.getAllowedMissed(), this));
  }

  @Override
  public final void scheduleNext() {
    if (stopped) {
      return;
    }
    // Removing any queued run first keeps at most one poll pending, so repeated calls don't stack
    // heartbeats.
    cancelPending();
    mainHandler.postDelayed(pollRunnable, params.getIntervalMillis());
  }

  @Override
  public final void onError(String error) {
    // The error text is dropped; the client only learns that heartbeats failed.
    callback.onHeartbeatFailed();
  }
}
