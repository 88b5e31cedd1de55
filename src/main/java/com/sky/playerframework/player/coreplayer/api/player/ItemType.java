/*
 * Classifies a playable item by how it is delivered, with predicates grouping the constants:
 * isLive covers the three LINEAR types, isOtt covers the three OTT-suffixed types plus STREAM, and
 * isLocalFile covers the two local file types.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import java.util.Locale;

public enum ItemType {

  LINEAR,
  LINEAR_OTT,
  LINEAR_RESTART_OTT,
  LOCAL_SIDELOAD_FILE,
  LOCAL_OTT_DOWNLOAD_FILE,
  VOD,
  VOD_OTT,
  PVR,
  STREAM;

  public final boolean isLive() {

    return this == LINEAR
        || this == LINEAR_OTT
        || this == LINEAR_RESTART_OTT;
  }

  public final boolean isOtt() {

    return this == LINEAR_OTT
        || this == LINEAR_RESTART_OTT
        || this == VOD_OTT
        || this == STREAM;
  }

  /**
   * True only for LINEAR_OTT and LINEAR_RESTART_OTT, the only constants in both groups.
   */
  private boolean isLiveOtt() {

    return isLive()
        && isOtt();
  }

  public final boolean isLocalFile() {

    return this == LOCAL_SIDELOAD_FILE
        || this == LOCAL_OTT_DOWNLOAD_FILE;
  }

  private boolean isLinearPvrOrVod() {

    return this == LINEAR
        || this == PVR
        || this == VOD;
  }

  private boolean isVod() {

    return this == VOD_OTT
        || this == VOD;
  }

  private boolean isLocalOrPvr() {

    return isLocalFile()
        || this == PVR;
  }

  private static ItemType parseItemType(String name) {

    // Upper-casing with Locale.US keeps the conversion independent of the device locale, so
    // "vod_ott" maps to VOD_OTT. An unknown name throws IllegalArgumentException, and null throws
    // NullPointerException.
    return ItemType.valueOf(name.toUpperCase(Locale.US));
  }

  public final boolean isLinearPvrOrVodItem() {

    return this == LINEAR || this == PVR || this == VOD;
  }

}
