/*
 * Stores an Int completion code and passes it to onBufferLow when handle receives a
 * PlayerListener. Other objects are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackCompleteListenerHandler(private val completionCode: Int) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onBufferLow(completionCode)
    }
  }
}
