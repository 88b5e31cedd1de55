/*
 * Gson-filled response to a live play request, adding the service key and the play events to the
 * shared token response fields. getEvents can feed SpsHeartbeatParams and is null when the JSON
 * had no events object.
 */
package com.sky.sps.api.play.live;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsEndpointPayloadWithAds;

public class SpsPlayLiveResponsePayload
    extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

  @SerializedName("serviceKey")
  private String serviceKey;

  @SerializedName("events")
  private SpsBasePlayEvents events;

  public final String getServiceKey() {
    return serviceKey;
  }

  public final SpsBasePlayEvents getEvents() {
    return events;
  }
}
