/*
 * Parcelable holder of a stop-heartbeat url, filled by Gson from JSON and written to a parcel as a
 * single string.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsStopHeartbeatPayload implements Parcelable {

  @SerializedName("url")
  public String url;


  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // writeString and readString carry a null url through as null.
    dest.writeString(this.url);
  }

  /**
   * Reads back the one string that writeToParcel wrote; only CREATOR calls it.
   */
  private SpsStopHeartbeatPayload(Parcel in) {
    this.url = in.readString();
  }

  public static final Parcelable.Creator<SpsStopHeartbeatPayload> CREATOR = new Parcelable.Creator<SpsStopHeartbeatPayload>() {

    @Override
    public final SpsStopHeartbeatPayload createFromParcel(Parcel source) {
      return new SpsStopHeartbeatPayload(source);
    }

    @Override
    public final SpsStopHeartbeatPayload[] newArray(int size) {
      return new SpsStopHeartbeatPayload[size];
    }
  };
}
