/*
 * Single bookmark as read from the service: content id, stream position, timestamp and uuid
 * metadata.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpsGetBookmarkResponsePayload {
    @SerializedName("contentId")
    private String contentId;

    @SerializedName("streamPosition")
    private Integer streamPosition;

    @SerializedName("timestamp")
    private Date timestamp;
    @SerializedName("metadata")
    private SpsBookmarkMetadata metadata;

    public final Integer getStreamPosition() {
        return this.streamPosition;
    }

    private Date getTimestamp() {
        // Returns a clone so callers cannot alter the stored Date; a missing timestamp makes this
        // throw NullPointerException.
        return (Date) this.timestamp.clone();
    }

    public final String getContentId() {
        return this.contentId;
    }

    public final SpsBookmarkMetadata getMetadata() {
        return this.metadata;
    }
}
