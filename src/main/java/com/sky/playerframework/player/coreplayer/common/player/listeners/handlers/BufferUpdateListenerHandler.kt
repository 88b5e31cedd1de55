/*
 * Holds a BufferInfo and hands that same instance to onBufferInfo when handle is given a
 * PlayerListener. Any other listener type is left untouched.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.BufferInfo
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class BufferUpdateListenerHandler(private val bufferInfo: BufferInfo) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onBufferInfo(bufferInfo)
    }
  }
}
