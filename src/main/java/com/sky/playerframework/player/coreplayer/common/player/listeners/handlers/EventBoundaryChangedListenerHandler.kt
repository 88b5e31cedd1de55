/*
 * Wraps an EventData and passes that same object to onEventData for a PlayerListener, so any
 * changes made to it after construction are what listeners see. Other objects are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class EventBoundaryChangedListenerHandler(private val eventData: EventData) : ListenerHandler {
  override fun handle(listener: Any) {
    if (listener is PlayerListener) {
      listener.onEventData(eventData)
    }
  }
}
