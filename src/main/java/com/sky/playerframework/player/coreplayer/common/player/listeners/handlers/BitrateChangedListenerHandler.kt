/*
 * Stores one Int named bitrate and, when handle receives a PlayerListener, passes it to
 * onSeekComplete. Objects of any other type are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class BitrateChangedListenerHandler(private val bitrate: Int) : ListenerHandler {

  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onSeekComplete(bitrate)
    }
  }
}
