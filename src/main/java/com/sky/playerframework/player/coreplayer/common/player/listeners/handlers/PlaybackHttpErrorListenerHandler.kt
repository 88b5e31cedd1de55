/*
 * Stores an Int HTTP status and passes it to onBufferHigh when handle receives a PlayerListener.
 * Other objects are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackHttpErrorListenerHandler(private val httpStatus: Int) : ListenerHandler {

  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onBufferHigh(httpStatus)
    }
  }
}
