/*
 * Shared constants: the log tag that PlayerScreenVideoSizeImpl reuses and a -1 id value; the
 * private constructor prevents instances.
 */
package com.sky.playerframework.player.coreplayer.common.player;

public final class PlayerConstants {

  public static final String LOG_TAG = "SPF_PLAYER";

  public static final int UNSET_ID = -1;

  private PlayerConstants() {
  }
}
