/*
 * Maps the protection block of a token response: user id, asset id, type and licence token, all
 * kept as strings. Only the licence token is readable from outside. It is the upper bound for the
 * protection type T of SpsBaseTokenResponsePayload.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class SpsBaseProtectionPayload {

    @SerializedName("userId")
    private String userId;

    @SerializedName("assetId")
    private String assetId;

    @SerializedName("type")
    private String type;

    @SerializedName("licenceToken")
    private String licenceToken;

    public final String getLicenceToken() {
        return licenceToken;
    }

    private String getUserId() {
        return userId;
    }

    private String getType() {
        return type;
    }

    private String getAssetId() {
        return assetId;
    }
}
