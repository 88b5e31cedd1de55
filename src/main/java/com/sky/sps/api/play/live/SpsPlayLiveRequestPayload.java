/*
 * Gson request body for starting live playback. It sends the device, client capabilities and PIN
 * from the base class, plus a service key. Depending on the constructor, it also sends either a
 * pass or a restart event id. Fields left unset stay null, and Gson leaves nulls out of the JSON
 * by default.
 */
package com.sky.sps.api.play.live;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;
import com.sky.sps.api.play.payload.SpsPassDetails;

public class SpsPlayLiveRequestPayload extends SpsBasePlayRequestPayload {

  @SerializedName("serviceKey")
  private final String serviceKey;
  @SerializedName("pass")
  private SpsPassDetails pass;
  @SerializedName("restartEventId")
  private String restartEventId;

  /**
   * Base form: pass and restartEventId stay null here, and the other two constructors delegate to
   * it before setting theirs.
   */
  public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities clientCapabilities, String serviceKey, String parentalControlPin) {
    super(device,clientCapabilities,parentalControlPin);

    this.serviceKey = serviceKey;
  }

  /**
   * Play live with a service key and a pass.
   */
  public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities clientCapabilities, String service, String parentalControlPin, SpsPassDetails pass) {
    this(device, clientCapabilities, service, parentalControlPin);
    this.pass = pass;
  }

  /**
   * Play live with a service key and a restart Event Id.
   */
  public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities clientCapabilities, String service, String parentalControlPin, String restartEventId) {
    this(device, clientCapabilities, service, parentalControlPin);
    this.restartEventId = restartEventId;
  }

}
