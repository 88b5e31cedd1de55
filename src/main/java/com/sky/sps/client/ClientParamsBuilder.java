/*
 * Collects client settings step by step and turns them into a ClientParams. The two device ids
 * come from the constructor and the rest from chained setters that each return this, and build
 * checks the required values before creating the result.
 */
package com.sky.sps.client;

import com.sky.sps.utils.TextUtils;

public class ClientParamsBuilder {
    private String serverUrl;
    private int maxBitrate;
    private int timeoutSeconds;
    private String deviceId;
    private String drmDeviceId;
    private boolean offlineMode;
    private Long timeoutMs;

    public ClientParamsBuilder(String deviceId, String drmDeviceId) {
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
    }

    public ClientParamsBuilder setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public ClientParamsBuilder setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
        return this;
    }

    public ClientParamsBuilder setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public ClientParamsBuilder setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
        return this;
    }

    /**
     * The long is boxed into the Long field, so after this call the built params carry a non-null
     * timeout.
     */
    public ClientParamsBuilder setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Checks run in order, so when both ids are empty the message names the device id. A server
     * URL is required only when offline mode is off: after setOfflineMode(true) with no
     * setServerUrl call, build succeeds and the result's server URL is null.
     */
    public ClientParams build() {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalStateException("device id is not set");
        }
        if (TextUtils.isEmpty(drmDeviceId)) {
            throw new IllegalStateException("drm device id is not set");
        }
        if (!offlineMode && TextUtils.isEmpty(serverUrl)) {
            throw new IllegalStateException("server url is not set");
        }
        return new ClientParams(serverUrl, maxBitrate, timeoutSeconds, timeoutMs, deviceId, drmDeviceId, offlineMode);
    }

    private void validate() {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalStateException("device id is not set");
        }
        if (TextUtils.isEmpty(drmDeviceId)) {
            throw new IllegalStateException("drm device id is not set");
        }
        if (!offlineMode && TextUtils.isEmpty(serverUrl)) {
            throw new IllegalStateException("server url is not set");
        }
    }
}
