/*
 * Unlike the other handlers, this one checks for PlayerScreenListener and passes it the stored
 * PlayerScreenVideoSize through onVideoSizeChanged; an object that is not a PlayerScreenListener
 * is skipped.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenListener
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenVideoSize
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class VideoSizeChangedListenerHandler(private val videoSize: PlayerScreenVideoSize) : ListenerHandler {
    override fun handle(it: Any) {
        if (it is PlayerScreenListener) {
            it.onVideoSizeChanged(videoSize)
        }
    }
}
