/*
 * Stores an Int named currentTime and passes it to onTrackChanged when handle receives a
 * PlayerListener. Any other object is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class CurrentTimeUpdatedListenerHandler(private val currentTime: Int) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onTrackChanged(currentTime)
    }
  }
}
