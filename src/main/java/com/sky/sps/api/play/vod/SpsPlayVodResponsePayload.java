/*
 * Holds the server's reply to a video-on-demand play request, filled by Gson from the JSON keys
 * named in each annotation. The generic base supplies the token, protection and endpoint parts,
 * and this class adds the content id, events, duration and rating.
 */
package com.sky.sps.api.play.vod;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsEndpointPayloadWithAds;

public class SpsPlayVodResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("events")
    private SpsBasePlayEvents events;

    /**
     * Stays 0 when the JSON has no "durationMs" key, because the primitive keeps its default
     * value.
     */
    @SerializedName("durationMs")
    private int durationMs;

    @SerializedName("rating")
    private String rating;

    public final String getContentId() {
        return contentId;
    }

    public final SpsBasePlayEvents getEvents() {
        return events;
    }

    private int getDurationMs() {
        return durationMs;
    }

    private String getRating() {
        return rating;
    }
}
