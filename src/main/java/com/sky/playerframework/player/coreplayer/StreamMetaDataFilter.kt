/*
 * Keeps a read-only copy of a stream list and returns the streams whose language matches the
 * requested codes, comparing the two through Iso639.toLocale.
 */
package com.sky.playerframework.player.coreplayer

import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData
import com.sky.playerframework.player.coreplayer.internal.Iso639
import java.util.Collections

class StreamMetaDataFilter(manifest: List<StreamMetaData>?) {
    private val streams: List<StreamMetaData>

    init {
        // A null manifest throws NullPointerException through !!, and an empty one throws
        // IllegalArgumentException.
        require(manifest!!.isNotEmpty()) { "Manifest must contain streams" }
        // The copy means later changes to the caller's list do not reach this filter.
        streams = Collections.unmodifiableList(ArrayList(manifest))
    }

    fun filterByLanguage(languageCodes: List<String>): List<StreamMetaData> {
        val filteredStreams: MutableList<StreamMetaData> = ArrayList()
        // With no codes, every stream comes back as the unmodifiable list.
        if (languageCodes.isEmpty()) {
            return streams
        }
        // Results follow the order of the codes; a stream that matches two codes is added twice.
        for (code in languageCodes) {
            for (stream in streams) {
                if (
                    Iso639.toLocale(code) ==
                    Iso639.toLocale(stream.language)
                ) {
                    filteredStreams.add(stream)
                }
            }
        }
        return filteredStreams
    }
}
