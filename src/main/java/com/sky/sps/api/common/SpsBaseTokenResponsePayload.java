/*
 * Maps a token response with Gson, generic over the protection payload type T and the endpoint
 * payload type K, so that each subclass fixes both for its own response. Gson fills the four
 * fields from their JSON keys, and the accessors then read through them. The bookmark and
 * third-party getters fall back to 0 or null when a part is absent. The endpoint and format
 * getters dereference asset, and format behind it, directly, so both must be present in the JSON.
 */
package com.sky.sps.api.common;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.payload.BookMark;
import com.sky.sps.api.common.payload.SpsAssetPayload;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.common.payload.ThirdParties;
import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

import java.util.List;

public class SpsBaseTokenResponsePayload<T extends SpsBaseProtectionPayload, K extends SpsBaseEndpointPayload> {

    @SerializedName("asset")
    private SpsAssetPayload<K> asset;

    @SerializedName("protection")
    public T protection;

    @SerializedName("bookmark")
    public BookMark bookmark;

    @SerializedName("thirdParties")
    public ThirdParties thirdParties;

    private String getComScoreUserId() {
        // Null when thirdParties or its COMSCORE entry is missing, so a response without
        // third-party data yields null rather than throwing.
        return thirdParties != null && thirdParties.comScore != null ? thirdParties.comScore.userId : null;
    }

    private String getComScoreContentId() {
        return thirdParties != null && thirdParties.comScore != null ? thirdParties.comScore.contentId : null;
    }

    private String getConvivaUserId() {
        return thirdParties != null && thirdParties.conviva != null ? thirdParties.conviva.userId : null;
    }

    /**
     * A missing bookmark reads as position 0, the same as a bookmark at the start.
     */
    private int getBookmarkPosition() {
        return bookmark != null ? bookmark.getPosition() : 0;
    }

    public final T getProtection() {
        return protection;
    }

    /**
     * Needs asset to be filled; returns the list held by the asset payload as is.
     */
    public final List<K> getEndpoints() {
        return asset.endpoints;
    }

    /**
     * Each format getter goes asset, then format, then the field, so asset and its format must
     * both be non-null.
     */
    private SpsTransport getTransport(){
        return this.asset.format.getTransport();
    }
    private SpsProtectionType getProtectionType(){
        return this.asset.format.getProtection();
    }
    private SpsVCodec getVideoCodec(){
        return this.asset.format.getVcodec();
    }
    private SpsACodec getAudioCodec(){
        return this.asset.format.getAcodec();
    }
    private SpsContainer getContainer(){
        return this.asset.format.getContainer();
    }
}
