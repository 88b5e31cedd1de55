/*
 * Delivers one TimedMetaData fixed at construction to onTimedMetaData of a PlayerListener; if
 * handle runs for several listeners, each receives the same instance.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class TimedMetaRenderListenerHandler(private val timedMetaData: TimedMetaData) : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerListener) {
            it.onTimedMetaData(timedMetaData)
        }
    }

}
