/*
 * Parcelable wrapper around the heartbeat settings from a play response, filled by Gson from the
 * events object and passed between Android components as a parcel.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsBasePlayEvents implements Parcelable {

  @SerializedName("heartbeat")
  public SpsHeartbeatPayload heartbeat;

  private String getHeartbeatUrl() {
    return this.heartbeat != null ? this.heartbeat.url : null;
  }

  private String getHeartbeatEndpoint() {
    return this.heartbeat != null ? this.heartbeat.url : null;
  }

  private Integer getHeartbeatFrequency() {
    // A missing heartbeat gives 0, not null.
    return this.heartbeat != null ? this.heartbeat.frequency : 0;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // writeValue stores the object together with its type, so readValue needs a class loader that
    // can find SpsHeartbeatPayload; a null heartbeat round-trips as null.
    dest.writeValue(this.heartbeat);
  }

  /**
   * Reached only through CREATOR when reading a parcel.
   */
  private SpsBasePlayEvents(Parcel in) {
    this.heartbeat = (SpsHeartbeatPayload)in.readValue(SpsHeartbeatPayload.class.getClassLoader());
  }

  public static final Parcelable.Creator<SpsBasePlayEvents> CREATOR = new Parcelable.Creator<SpsBasePlayEvents>() {

    @Override
    public final SpsBasePlayEvents createFromParcel(Parcel source) {
      return new SpsBasePlayEvents(source);
    }

    @Override
    public final SpsBasePlayEvents[] newArray(int size) {
      return new SpsBasePlayEvents[size];
    }
  };
}
