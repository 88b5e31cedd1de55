/*
 * Pairs a list of endpoints of type T with the format description; SpsBaseTokenResponsePayload
 * reads both through its asset field.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsAssetPayload<T> {

    @SerializedName("endpoints")
    public List<T> endpoints;

    @SerializedName("format")
    public SpsFormatPayload format;

    public final List<T> getEndpoints() {
        return this.endpoints;
    }
}
