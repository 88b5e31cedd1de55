/*
 * One viewing entry from a recently watched reply, read by Gson from the "contentId" and
 * "timestamp" keys; the timestamp is kept as raw text.
 */
package com.sky.sps.api.recentlywatched;

import com.google.gson.annotations.SerializedName;

public class SpsRecentlyWatchedItem {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("timestamp")
    private String timestamp;

    public final String getContentId() {
        return contentId;
    }

    private String getTimestamp() {
        return timestamp;
    }
}
