/*
 * Maps one endpoint: its URL, CDN name and priority. Priority is a boxed Integer, so a missing key
 * stays null instead of becoming 0. Only the URL getter is public.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class SpsBaseEndpointPayload {

    @SerializedName("url")
    private String url;

    @SerializedName("cdn")
    private String cdn;

    @SerializedName("priority")
    private Integer priority;

    public final String getUrl() {
        return url;
    }

    private String getCdn() {
        return cdn;
    }

    private Integer getPriority() {
        return priority;
    }
}
