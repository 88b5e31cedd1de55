/*
 * Gson object of client playback features, copied from an SpsClientPlaybackFeatures when it is
 * built.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsClientPlaybackFeatures;

public class SpsClientFeatures {

  @SerializedName("resolutionCapping")
  public SpsResolutionCapping resolutionCapping;

  @SerializedName("adInsertion")
  public boolean adInsertion;

  @SerializedName("cdnSelection")
  public boolean cdnSelection;


  /**
   * The two flags are copied as values, while resolutionCapping keeps the same object reference.
   */
  private SpsClientFeatures(SpsClientPlaybackFeatures alternativePlayback) {
    this.resolutionCapping = alternativePlayback.getResolutionCapping();
    this.adInsertion = alternativePlayback.isAdsEnabled();
    this.cdnSelection = alternativePlayback.isAnalyticsEnabled();
  }

}
