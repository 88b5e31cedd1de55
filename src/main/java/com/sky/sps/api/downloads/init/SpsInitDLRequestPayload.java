package com.sky.sps.api.downloads.init;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsDevice;

/**
 * Body of the download transaction request: the content and the device that downloads it.
 */
public class SpsInitDLRequestPayload {

    @SerializedName("contentId")
    private final String contentId;

    @SerializedName("device")
    private final SpsDevice device;

    public SpsInitDLRequestPayload(String contentId, SpsDevice device) {
        this.contentId = contentId;
        this.device = device;
    }
}
