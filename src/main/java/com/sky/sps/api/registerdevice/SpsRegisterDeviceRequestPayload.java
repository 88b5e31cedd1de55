/*
 * Body for a device registration call, serialized by Gson as the fixed name "Android" and the
 * model string Android reports through Build.MODEL when the object is built.
 */
package com.sky.sps.api.registerdevice;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class SpsRegisterDeviceRequestPayload {

    @SerializedName("name")
    private final String name;

    @SerializedName("model")
    private final String model;

    public SpsRegisterDeviceRequestPayload() {
        name = "Android";
        model = Build.MODEL;
    }
}
