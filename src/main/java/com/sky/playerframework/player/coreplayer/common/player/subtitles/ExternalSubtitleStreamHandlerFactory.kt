/*
 * Picks a subtitle stream handler by type: TTML gets a new TTMLExternalSubtitleStreamHandler on
 * every call, and every other SubtitleType yields null, so callers must check.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles

import com.sky.playerframework.player.coreplayer.api.player.SubtitleType

import kotlin.jvm.JvmStatic

object ExternalSubtitleStreamHandlerFactory {

    @JvmStatic
    fun createHandler(type: SubtitleType): ExternalSubtitleStreamHandler? {
        return if (type == SubtitleType.TTML) {
            TTMLExternalSubtitleStreamHandler()
        } else null
    }
}
