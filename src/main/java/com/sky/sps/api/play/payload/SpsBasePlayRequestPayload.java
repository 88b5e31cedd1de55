/*
 * Common Gson body for play requests: device, client capabilities and parental control PIN.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

public class SpsBasePlayRequestPayload {

  @SerializedName("device")
  private SpsDevice device;
  @SerializedName("client")
  private SpsClientCapabilities client;
  @SerializedName("parentalControlPin")
  private String parentalControlPin;

  public SpsBasePlayRequestPayload(SpsDevice device, SpsClientCapabilities clientCapabilities, String parentalControlPin) {
    this.device = device;
    this.client = clientCapabilities;
    this.parentalControlPin = parentalControlPin;
  }

  /**
   * Device-only form: client and PIN stay null and are left out of the JSON.
   */
  public SpsBasePlayRequestPayload( SpsDevice device){
    this.device = device;
  }
}
