/*
 * Holds one PlaybackState and passes it to onPlaybackStateChanged2 when handle receives a
 * PlayerListener. Because its field is read-only, the same handler can be applied to several
 * listeners.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlaybackState
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class PlaybackStateChangedListenerHandler(private val playbackState: PlaybackState) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onPlaybackStateChanged2(playbackState)
    }
  }
}
