/*
 * Holds the device section of a login request; the builder sets all four fields, and Gson writes
 * each under its annotated name. With no explicit constructor, every field stays null until its
 * setter runs.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsLoginDevice {
    @SerializedName("id")
    private String id;

    @SerializedName("drmDeviceId")
    private String drmDeviceId;

    @SerializedName("type")
    private String type;

    @SerializedName("platform")
    private String platform;

    public final void setType(final String type) {
        this.type = type;
    }

    public final void setPlatform(final String platform) {
        this.platform = platform;
    }

    public final void setId(final String id) {
        this.id = id;
    }

    public final void setDrmDeviceId(final String drmDeviceId) {
        this.drmDeviceId = drmDeviceId;
    }
}
