/*
 * Holds the previous and new PlaybackParams and passes both to onPlaybackParamsChanged for a
 * PlayerListener. The previous value may be null and is forwarded as null, while the new one is
 * always present.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackContentChangedListenerHandler(
  private val oldParams: PlaybackParams?,
  private val newParams: PlaybackParams
) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onPlaybackParamsChanged(oldParams, newParams)
    }
  }
}
