/*
 * Forwards the stored rating string to onStreamOpenFailed when handed a PlayerListener; any other
 * object is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class RatingChangedListenerHandler(private val rating: String) : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerListener) {
            it.onStreamOpenFailed(rating)
        }
    }
}
