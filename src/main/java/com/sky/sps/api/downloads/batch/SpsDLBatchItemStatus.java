/*
 * Pairs one id with the SpsBatchUpdateStatus to report for it; the constructor's orderId is
 * written under the JSON key id.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsBatchUpdateStatus;

public class SpsDLBatchItemStatus {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private SpsBatchUpdateStatus status;

    public SpsDLBatchItemStatus(String orderId, SpsBatchUpdateStatus status) {
        this.id = orderId;
        this.status = status;
    }
}
