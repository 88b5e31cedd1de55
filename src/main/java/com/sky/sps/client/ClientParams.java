/*
 * Immutable set of per-client settings created by ClientParamsBuilder. Code outside this package
 * can only get one through the builder, because the constructor is package-private.
 */
package com.sky.sps.client;

public class ClientParams {

    private final String serverUrl;
    private final int maxBitrate;
    private final int timeoutSeconds;
    private final String deviceId;
    private final String drmDeviceId;
    private final boolean offlineMode;
    /**
     * Boxed, and null when the builder's setTimeoutMs was never called, whereas an unset
     * maxBitrate or timeoutSeconds arrives as 0.
     */
    private Long timeoutMs;

    ClientParams(String serverUrl, int maxBitrate, int timeoutSeconds, Long timeoutMs, String deviceId, String drmDeviceId, boolean offlineMode) {
        this.serverUrl = serverUrl;
        this.maxBitrate = maxBitrate;
        this.timeoutSeconds = timeoutSeconds;
        this.timeoutMs = timeoutMs;
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
        this.offlineMode = offlineMode;
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final int getMaxBitrate() {
        return maxBitrate;
    }

    public final int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getDrmDeviceId() {
        return drmDeviceId;
    }

    public final boolean isOfflineMode() {
        return offlineMode;
    }

    public final Long getTimeoutMs() {
        return timeoutMs;
    }
}
