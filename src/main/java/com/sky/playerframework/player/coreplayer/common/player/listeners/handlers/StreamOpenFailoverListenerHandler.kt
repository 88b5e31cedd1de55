/*
 * Hands the stored failover string to logStreamOpenFailover on an object that is a PlayerListener;
 * objects of any other type are left untouched.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class StreamOpenFailoverListenerHandler(private val streamOpenFailover: String) : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerListener) {
            it.logStreamOpenFailover(streamOpenFailover)
        }
    }
}
