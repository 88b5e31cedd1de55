/*
 * One entry of the DELETED list: its id, content id and last update date, with the date kept as
 * the raw JSON string and not parsed. Only the id getter is public.
 */
package com.sky.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

public class SpsGetDLResponsePayloadElement {

    @SerializedName("id")
    private String id;

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("lastUpdatedDate")
    private String lastUpdatedDate;

    public final String getId() {
        return id;
    }

    private String getContentId() {
        return contentId;
    }

    private String getLastUpdatedDate() {
        return lastUpdatedDate;
    }
}
