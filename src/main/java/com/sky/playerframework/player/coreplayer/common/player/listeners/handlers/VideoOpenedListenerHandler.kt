/*
 * Holds a StreamInfo and its PlaybackParams from construction and passes both together to
 * onStreamInfo of a PlayerListener. The parameter is named any here rather than it, but the type
 * check works the same way and non-listeners are skipped.
 */
package com.sky.playerframework.player.coreplayer.common.player.listeners.handlers

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.api.player.StreamInfo
import com.sky.playerframework.player.coreplayer.common.player.listeners.ListenerHandler

class VideoOpenedListenerHandler(private val streamInfo: StreamInfo,
                                 private val playbackParams: PlaybackParams) : ListenerHandler {

    override fun handle(any: Any) {
        if (any is PlayerListener) {
            any.onStreamInfo(streamInfo, playbackParams)
        }
    }
}
