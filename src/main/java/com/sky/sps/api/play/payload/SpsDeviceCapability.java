/*
 * Gson object for one playback capability of the device: a flat snapshot of transport, protection,
 * video codec, audio codec and container.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsDevicePlaybackCapabilities;

public class SpsDeviceCapability {

  @SerializedName("transport")
  private final SpsTransport transport;

  @SerializedName("protection")
  private final SpsProtectionType protection;

  @SerializedName("vcodec")
  private final SpsVCodec vcodec;

  @SerializedName("acodec")
  private final SpsACodec acodec;

  @SerializedName("container")
  private final SpsContainer container;


  /**
   * Each getter is read once here, so later changes to the source object don't show in the
   * serialised capability.
   */
  public SpsDeviceCapability(SpsDevicePlaybackCapabilities capabilities) {
    this.transport = capabilities.getTransport();
    this.protection = capabilities.getProtectionType();
    this.vcodec = capabilities.getVideoCodec();
    this.acodec = capabilities.getAudioCodec();
    this.container = capabilities.getContainer();
  }

}
