/*
 * Acts as a TTMLLibErrorCallback that turns each reported subtitle error into a listener handler.
 * onError wraps the error in ExternalSubtitleErrorListenerHandler and onFatalError wraps it in
 * ExternalSubtitleFatalErrorListenerHandler, and both are passed to addHandler from
 * ListenerContainerBase.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners

import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.ExternalSubtitleErrorListenerHandler
import com.sky.playerframework.player.coreplayer.common.player.listeners.handlers.ExternalSubtitleFatalErrorListenerHandler
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLError
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback

class ExternalSubtitleErrorListenerContainer : ListenerContainerBase(), TTMLLibErrorCallback {
  override fun onError(error: TTMLError) {
    addHandler(ExternalSubtitleErrorListenerHandler(error))
  }

  /**
   * Fatal errors get their own handler type so they reach onFatalError rather than onError.
   */
  override fun onFatalError(fatalError: TTMLError) {
    addHandler(ExternalSubtitleFatalErrorListenerHandler(fatalError))
  }
}
