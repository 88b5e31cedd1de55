/*
 * Pairs a DrmSecureSessionErrorCode with an Int detail and passes both to onDrmSecureSessionError
 * when handle receives a PlayerListener. Other objects are ignored, and the handler never changes
 * its fields.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackSecureSessionErrorListenerHandler(
  private val sessionErrorCode: DrmSecureSessionErrorCode,
  private val sessionErrorDetail: Int
) : ListenerHandler {

  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onDrmSecureSessionError(sessionErrorCode, sessionErrorDetail)
    }
  }

}
