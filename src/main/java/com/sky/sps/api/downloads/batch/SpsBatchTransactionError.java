/*
 * Gives the reason one batch transaction failed, as an error code and a description; instances are
 * the values of the error map in SpsBatchUpdateDLResponsePayload.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

public class SpsBatchTransactionError {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("description")
    private String description;


    private String getErrorCode() {
        return errorCode;
    }

    private String getDescription() {
        return description;
    }
}
