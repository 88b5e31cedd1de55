/*
 * Gatekeeper between the heartbeat timer and the network layer: each call checks the enabled flag
 * and then the endpoint, and only then builds a request body holding the stream position and hands
 * it, with the caller's callback, to SpsNetworkWrapper. On either early exit the callback is
 * answered here and no request is made.
 */
package com.sky.sps.api.heartbeat;

import com.sky.sps.api.SpsNetworkWrapper;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.utils.TextUtils;

public class SpsHeartbeatHandler {

  private final boolean enabled;
  private final SpsNetworkWrapper network;
  private final SpsErrorParser errorParser;

  public SpsHeartbeatHandler(boolean enabled, SpsNetworkWrapper network, SpsErrorParser errorParser) {
    this.enabled = enabled;
    this.network = network;
    this.errorParser = errorParser;
  }

  public final void startHeartbeat(String endpoint, long streamPosition, final SpsCallback<SpsHeartbeatStartResponsePayload> callback) {
    // When disabled, the caller still gets onSuccess with a null payload, so code waiting on the
    // callback carries on without any request.
    if (!enabled) {
      callback.onSuccess(null);
      return;
    }

    // An empty endpoint, as TextUtils judges it, fails with a library error instead of reaching
    // the network.
    if (!TextUtils.isNotEmpty(endpoint))
    {
      callback.onError(SpsErrorParser.newLibraryError("NO_HEARTBEAT_URL"));
      return;
    }

    SpsHeartbeatStartRequestPayload payload = new SpsHeartbeatStartRequestPayload(streamPosition);
    network.startHeartbeat(endpoint, payload,callback);
  }

  public final void stopHeartbeat(String endpoint, long streamPosition, final SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
    if (!enabled) {
      callback.onSuccess(null);
      return;
    }
    // Same checks as startHeartbeat, with its own error code so a missing stop URL can be told
    // apart.
    if (!TextUtils.isNotEmpty(endpoint))
    {
      callback.onError(SpsErrorParser.newLibraryError("NO_HEARTBEAT_STOP_URL"));
      return;
    }
    SpsHeartbeatStopRequestPayload payload = new SpsHeartbeatStopRequestPayload(streamPosition);
    network.stopHeartbeat(endpoint, payload,callback);
  }

}
