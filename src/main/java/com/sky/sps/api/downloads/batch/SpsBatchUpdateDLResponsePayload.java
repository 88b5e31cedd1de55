/*
 * Splits the result of a batch update into a list of confirmed transaction strings and a map from
 * string keys to the error for each failed entry. Either field is null when its key is absent from
 * the response.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SpsBatchUpdateDLResponsePayload {

    @SerializedName("transactionsConfirmed")
    private List<String> transactionsConfirmed;

    @SerializedName("transactionsInError")
    private Map<String, SpsBatchTransactionError> transactionsInError;

    public final Map<String, SpsBatchTransactionError> getTransactionsInError() {
        return transactionsInError;
    }

    public final List<String> getTransactionsConfirmed() {
        return transactionsConfirmed;
    }
}
