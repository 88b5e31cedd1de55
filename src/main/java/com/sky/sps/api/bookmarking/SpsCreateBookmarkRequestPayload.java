/*
 * Body for creating a bookmark, with every value fixed at construction.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

public class SpsCreateBookmarkRequestPayload {
    @SerializedName("streamPosition")
    private Integer streamPosition;

    @SerializedName("metadata")
    private SpsBookmarkMetadata metadata;

    @SerializedName("timestamp")
    private String timestamp;

    public SpsCreateBookmarkRequestPayload(Integer streamPosition, String uuid, String timestamp) {
        this.streamPosition = streamPosition;
        // The uuid goes into its own metadata object, so it serializes nested as metadata.uuid
        // rather than at the top level.
        this.metadata = new SpsBookmarkMetadata(uuid);
        this.timestamp = timestamp;
    }
}
