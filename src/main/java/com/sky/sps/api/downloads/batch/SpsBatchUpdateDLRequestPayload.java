/*
 * Wraps the per-item statuses of a batch update, sent as the JSON array transactions.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpsBatchUpdateDLRequestPayload {

    @SerializedName("transactions")
    private List<SpsDLBatchItemStatus> transactions;

    /**
     * Keeps the caller's list reference, so changes made to that list before serialization appear
     * in the request.
     */
    public SpsBatchUpdateDLRequestPayload(List<SpsDLBatchItemStatus> batchItems) {
        this.transactions = batchItems;
    }
}
