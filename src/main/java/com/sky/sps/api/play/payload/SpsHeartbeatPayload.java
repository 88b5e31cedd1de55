/*
 * Heartbeat settings from a play response (url, frequency and allowed misses), filled by Gson and
 * passed as a Parcelable. SpsHeartbeatParams reads them, flooring the frequency at 60000 and using
 * allowedMissed as the retry limit.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsHeartbeatPayload implements Parcelable {

  @SerializedName("url")
  public String url;

  @SerializedName("frequency")
  public int frequency;

  @SerializedName("allowedMissed")
  public int allowedMissed;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the reads in the Parcel constructor, or values land in the
    // wrong fields.
    dest.writeString(this.url);
    dest.writeInt(this.frequency);
    dest.writeInt(this.allowedMissed);
  }

  /**
   * Reached only through CREATOR; reads url, frequency and allowedMissed in the order they were
   * written.
   */
  private SpsHeartbeatPayload(Parcel in) {
    this.url = in.readString();
    this.frequency = in.readInt();
    this.allowedMissed = in.readInt();
  }

  public static final Parcelable.Creator<SpsHeartbeatPayload> CREATOR = new Parcelable.Creator<SpsHeartbeatPayload>() {

    @Override
    public final SpsHeartbeatPayload createFromParcel(Parcel source) {
      return new SpsHeartbeatPayload(source);
    }

    @Override
    public final SpsHeartbeatPayload[] newArray(int size) {
      return new SpsHeartbeatPayload[size];
    }
  };
}
