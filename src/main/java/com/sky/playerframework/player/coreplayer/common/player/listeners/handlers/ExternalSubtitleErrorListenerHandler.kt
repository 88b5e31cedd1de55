/*
 * Carries a TTMLError and calls onError with it on listeners that implement TTMLLibErrorCallback.
 * Objects that do not implement that interface, including plain PlayerListeners, receive nothing.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLError
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback

class ExternalSubtitleErrorListenerHandler(private val error: TTMLError) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is TTMLLibErrorCallback) {
      listener.onError(error)
    }
  }
}
