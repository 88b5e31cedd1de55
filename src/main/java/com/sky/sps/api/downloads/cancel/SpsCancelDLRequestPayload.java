/*
 * Request body whose only field, status, is fixed to CANCELLED, so every instance serializes to
 * the same cancel request.
 */
package com.sky.sps.api.downloads.cancel;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.downloads.SpsDownloadStatus;

public class SpsCancelDLRequestPayload {
    @SerializedName("status")
    private final SpsDownloadStatus status = SpsDownloadStatus.CANCELLED;
}
