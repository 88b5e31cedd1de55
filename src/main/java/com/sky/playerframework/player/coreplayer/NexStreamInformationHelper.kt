/*
 * Turns the engine's content information into StreamMetaData entries for one stream type. The type
 * code picks which current-stream ID to compare against. Each matching stream is appended with its
 * name, its language and a flag that is true when its ID equals that current ID.
 */
package com.sky.playerframework.player.coreplayer

import com.lanlaza.nexplayerengine.NexContentInformation
import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData

object NexStreamInformationHelper {

    @JvmStatic
    fun collectStreams(
        collectionList: MutableList<StreamMetaData>,
        streamType: Int,
        contentInformation: NexContentInformation,
    ) {
        // Stream type codes as used by NexStreamInformation.mType
        val currentStreamId = when (streamType) {
            // Codes 0, 1 and 2 map to audio, video and text; any other code throws before the list
            // is touched.
            0 -> contentInformation.mCurrAudioStreamID
            1 -> contentInformation.mCurrVideoStreamID
            2 -> contentInformation.mCurrTextStreamID
            else -> throw IllegalArgumentException("Invalid NexStreamInformation.mType value")
        }
        // A null stream array adds nothing and does not throw.
        contentInformation.mArrStreamInformation?.let {
            for (streamInfo in it) {
                if (streamInfo.mType == streamType) {
                    // The engine's name text fills the locale field, and the language text fills
                    // the language field; a missing value becomes an empty string.
                    val locale = streamInfo.mName?.let {
                        String(it.textData)
                    } ?: ""

                    val language = streamInfo.mLanguage?.let {
                        String(it.textData)
                    } ?: ""

                    val isCurrent = currentStreamId == streamInfo.mID

                    // Entries are appended, and the list is never cleared, so anything the caller
                    // already put in it stays ahead of the new entries.
                    collectionList.add(
                        StreamMetaData(
                            streamInfo.mID,
                            locale,
                            language,
                            isCurrent
                        )
                    )
                }
            }
        }
    }
}
