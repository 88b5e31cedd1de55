/*
 * Gson object for a pass in a live play request, holding its type and duration as plain strings.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

public class SpsPassDetails {

  @SerializedName("type")
  private String type;

  @SerializedName("duration")
  private String duration;

  /**
   * Both values are kept exactly as given; duration is not parsed.
   */
  private SpsPassDetails(String type, String duration) {
    this.type = type;
    this.duration = duration;
  }

  private String getType() {
    return this.type;
  }

  private String getDuration() {
    return this.duration;
  }

}
