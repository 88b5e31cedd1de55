/*
 * Specialises the token response with the base protection and endpoint payload types and adds a
 * content id, a transaction id and a rating. Gson fills the inherited asset, protection, bookmark
 * and thirdParties fields as well as these, so one object carries both the token data and the
 * identifiers. Among the added accessors, only getTransactionId is public.
 */
package com.sky.sps.api.downloads.init;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;

public class SpsInitDLResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsBaseEndpointPayload> {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("rating")
    private String rating;

    private String getContentId() {
        return contentId;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    private String getRating() {
        return rating;
    }
}
