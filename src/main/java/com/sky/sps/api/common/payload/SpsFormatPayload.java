/*
 * Describes the stream format as five typed values: transport, protection type, video codec, audio
 * codec and container. Gson converts each one from its JSON key into the matching play payload
 * type. SpsBaseTokenResponsePayload reaches them through asset.format.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

public class SpsFormatPayload {
    @SerializedName("transport")
    private SpsTransport transport;

    /**
     * Uses the same key, protection, as the protection block of the token response, but here it
     * holds an SpsProtectionType rather than the licence payload.
     */
    @SerializedName("protection")
    private SpsProtectionType protection;

    @SerializedName("vcodec")
    private SpsVCodec vcodec;

    @SerializedName("acodec")
    private SpsACodec acodec;

    @SerializedName("container")
    private SpsContainer container;

    public final SpsTransport getTransport() {
        return this.transport;
    }

    public final SpsProtectionType getProtection() {
        return this.protection;
    }

    public final SpsVCodec getVcodec() {
        return this.vcodec;
    }

    public final SpsACodec getAcodec() {
        return this.acodec;
    }

    public final SpsContainer getContainer() {
        return container;
    }

}
