/*
 * Carries no data. handle calls onEnded on a PlayerListener and does nothing for any other object.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackClosedListenerHandler : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onEnded()
    }
  }
}
