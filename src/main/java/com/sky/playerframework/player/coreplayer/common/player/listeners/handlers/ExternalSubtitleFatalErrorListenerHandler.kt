/*
 * Carries a TTMLError and calls onFatalError with it on listeners implementing
 * TTMLLibErrorCallback. It stays separate from the non-fatal handler so fatal errors reach their
 * own callback, and other objects are skipped.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLError
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback

class ExternalSubtitleFatalErrorListenerHandler(private val error: TTMLError) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is TTMLLibErrorCallback) {
      listener.onFatalError(error)
    }
  }
}
