/*
 * Gson target for a recently watched reply: a list of viewing entries plus two numeric fields.
 */
package com.sky.sps.api.recentlywatched;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsRecentlyWatchedResponsePayload {
    @SerializedName("lastWritten")
    private Long lastWritten;

    @SerializedName("count")
    private Long count;

    /**
     * Null, not an empty list, when the JSON lacks "viewings", so callers of getViewings must
     * check for null before iterating.
     */
    @SerializedName("viewings")
    private List<SpsRecentlyWatchedItem> viewings;

    private Long getLastWritten() {
        return lastWritten;
    }

    private Long getCount() {
        return count;
    }

    public final List<SpsRecentlyWatchedItem> getViewings() {
        return viewings;
    }
}
