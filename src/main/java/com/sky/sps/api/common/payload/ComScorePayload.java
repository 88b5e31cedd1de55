/*
 * Carries the user and content ids from the COMSCORE entry of the third-party data.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ComScorePayload {

    @SerializedName("userId")
    public String userId;

    @SerializedName("contentId")
    public String contentId;
}
