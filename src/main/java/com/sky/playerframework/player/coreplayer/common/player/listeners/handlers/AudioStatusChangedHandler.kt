/*
 * Carries the audio enabled and supported flags. handle passes both, in that order, to
 * onAudioFocusChanged when the listener is a PlayerListener and ignores any other object.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class AudioStatusChangedHandler(private val audioEnabled: Boolean, private val audioSupported: Boolean) :
    ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onAudioFocusChanged(audioEnabled, audioSupported)
    }
  }
}
