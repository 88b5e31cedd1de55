package com.sky.sps.api.heartbeat;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsHeartbeatStartResponsePayload {
}
