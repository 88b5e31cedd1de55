/*
 * Pairs a DrmErrorCode with an Int detail and passes both, code first, to onDrmError when handle
 * receives a PlayerListener. Any other object is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackDrmErrorListenerHandler(
  private val drmErrorCode: DrmErrorCode,
  private val drmErrorDetail: Int
) : ListenerHandler {

  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onDrmError(drmErrorCode, drmErrorDetail)
    }
  }
}
