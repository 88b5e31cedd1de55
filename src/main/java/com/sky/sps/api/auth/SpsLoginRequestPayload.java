/*
 * Top-level login request body that pairs the auth and device objects under the "auth" and
 * "device" JSON keys.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsLoginRequestPayload {
    @SerializedName("auth")
    private SpsLoginAuth auth;

    @SerializedName("device")
    private SpsLoginDevice device;

    /**
     * Gson reads fields directly, so these private getters take no part in serialization.
     */
    private SpsLoginAuth getAuth() {
        return this.auth;
    }

    public final void setAuth(final SpsLoginAuth auth) {
        this.auth = auth;
    }

    private SpsLoginDevice getDevice() {
        return this.device;
    }

    public final void setDevice(final SpsLoginDevice device) {
        this.device = device;
    }
}
