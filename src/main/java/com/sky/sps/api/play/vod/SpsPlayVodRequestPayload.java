package com.sky.sps.api.play.vod;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;

/**
 * Request body for playing a VOD asset; Gson writes contentId alongside whatever fields the base
 * payload serializes.
 */
public class SpsPlayVodRequestPayload extends SpsBasePlayRequestPayload {

    @SerializedName("contentId")
    private final String contentId;

    /**
     * Playback request payload constructor.
     * @param contentId           content id of asset to play
     * @param device              playback device details
     * @param capabilities        client capabilities.
     * @param parentalControlPin  current parental control pin
     */
    public SpsPlayVodRequestPayload(String contentId, SpsDevice device, SpsClientCapabilities capabilities, String parentalControlPin) {
        super(device, capabilities, parentalControlPin);

        this.contentId = contentId;
    }

    /**
     * Playback request payload constructor.
     * @param contentId   content id of asset to play
     * @param device      playback device details
     */
    public SpsPlayVodRequestPayload(String contentId, SpsDevice device) {
        // Short form leaves capabilities and parental control pin to the single-argument base
        // constructor.
        super(device);

        this.contentId = contentId;
    }
}
