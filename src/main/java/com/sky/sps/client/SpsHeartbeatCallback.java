/*
 * Tells the caller whether a heartbeat was sent or failed; neither method carries any details.
 */
package com.sky.sps.client;

public interface SpsHeartbeatCallback {

    void onHeartbeatSent();

    void onHeartbeatFailed();
}
