/*
 * Endpoint payload that adds an adsUrl, filled by Gson from the response JSON.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;

public class SpsEndpointPayloadWithAds extends SpsBaseEndpointPayload {
  @SerializedName(value = "adsUrl")
  private String adsUrl;

  private String getAdsUrl() {
    return this.adsUrl;
  }

}
