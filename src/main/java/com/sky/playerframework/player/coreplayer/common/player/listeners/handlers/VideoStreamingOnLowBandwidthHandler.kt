/*
 * Has no state and calls onSeekCompleted when handed a PlayerListener; arguments of any other type
 * are ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class VideoStreamingOnLowBandwidthHandler : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerListener) {
            it.onSeekCompleted()
        }
    }
}
