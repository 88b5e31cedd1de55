/*
 * Carries the user id from the CONVIVA entry of the third-party data.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ConvivaPayload {

    @SerializedName("userId")
    public String userId;
}
