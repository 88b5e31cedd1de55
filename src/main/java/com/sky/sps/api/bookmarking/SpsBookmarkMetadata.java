/*
 * Wraps a bookmark's uuid for the "metadata" JSON key; the constructor sets it once and getUuid
 * reads it.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

public class SpsBookmarkMetadata {
    @SerializedName("uuid")
    private String uuid;

    public SpsBookmarkMetadata(String uuid){
        this.uuid = uuid;
    }

    public final String getUuid() {
        return this.uuid;
    }
}
