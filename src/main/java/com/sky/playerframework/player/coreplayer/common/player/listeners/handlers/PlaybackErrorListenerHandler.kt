/*
 * Pairs a PlaybackErrorCode with an Int detail and reports both through onPlaybackError on a
 * PlayerListener. handle only reads its fields, so one instance can be applied to many listeners.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackErrorListenerHandler(private val errorCode: PlaybackErrorCode,
                                   private val errorDetail: Int) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onPlaybackError(errorCode, errorDetail)
    }

  }
}
