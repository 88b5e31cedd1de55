package com.sky.sps.api.heartbeat;

/**
 * Thrown when a heartbeat loop is started while another one runs.
 */
public class SpsHeartbeatExistsException extends RuntimeException {
    public SpsHeartbeatExistsException(String message) {
        super(message);
    }
}
