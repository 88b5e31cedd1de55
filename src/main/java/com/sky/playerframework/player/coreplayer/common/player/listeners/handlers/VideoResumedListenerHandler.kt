/*
 * Stateless handler that calls onPlaying on a PlayerListener argument and ignores any other object
 * passed to handle.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class VideoResumedListenerHandler : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerListener) {
            it.onPlaying()
        }
    }
}
