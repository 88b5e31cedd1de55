/*
 * Gson object describing the device in a play request: its model and its list of playback
 * capabilities.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpsDevice {

  @SerializedName("model")
  private String model;
  @SerializedName("capabilities")
  public final List<SpsDeviceCapability> capabilities;

  public SpsDevice(List<SpsDeviceCapability> capabilities){
    this.capabilities = capabilities;
  }

  /**
   * The constructor does not set model; it stays null, and out of the JSON, until this is called.
   */
  public final void setModel(String model) {
    this.model = model;
  }
}
