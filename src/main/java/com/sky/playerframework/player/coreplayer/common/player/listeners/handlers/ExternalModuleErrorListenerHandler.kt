/*
 * Holds an error parameter map whose values may be null, and passes that map as is to
 * onPlayerEvent when handle receives a PlayerListener. Other objects are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class ExternalModuleErrorListenerHandler(private val errorParams: Map<String, Any?>) : ListenerHandler {

  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onPlayerEvent(errorParams)
    }
  }
}
