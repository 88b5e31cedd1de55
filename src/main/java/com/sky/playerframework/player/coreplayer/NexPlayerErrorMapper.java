/*
 * Turns a NexPlayer error code into the framework's PlaybackErrorCode, first by the code's
 * category and then, inside NOT_SUPPORT and GENERAL, by the exact code. Anything not matched stays
 * PLAYBACK_GENERAL_ERROR, including other categories and unlisted codes inside those two.
 */
package com.sky.playerframework.player.coreplayer;

import androidx.annotation.NonNull;

import com.lanlaza.nexplayerengine.NexPlayer.NexErrorCategory;
import com.lanlaza.nexplayerengine.NexPlayer.NexErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

/**
 * Maps a NexErrorCode to a PlaybackErrorCode
 */
public class NexPlayerErrorMapper {

    private NexPlayerErrorMapper() {
        // prevent instantiation
    }

    /**
     * playbackParams may be null; it is needed only to tell OTT items from STB items for the two
     * timeout codes.
     */
    public static PlaybackErrorCode toPlaybackErrorCode(@NonNull NexErrorCode nexErrorCode, PlaybackParams playbackParams) {
        // Let's assume the lowest type of error, and build up from there.
        PlaybackErrorCode playbackErrorCode = PlaybackErrorCode.PLAYBACK_GENERAL_ERROR;

        NexErrorCategory category = nexErrorCode.getCategory();

        if (category == NexErrorCategory.PROTOCOL) {
            playbackErrorCode = PlaybackErrorCode.PLAYBACK_PROTOCOL_ERROR;
        } else if (category == NexErrorCategory.CONTENT_ERROR) {
            playbackErrorCode = PlaybackErrorCode.PLAYBACK_INVALID_MEDIA;
        } else if (category == NexErrorCategory.NOT_SUPPORT) {
            // Codes in this category other than the four listed keep the general error set at the
            // start.
            if (nexErrorCode.equals(NexErrorCode.NOT_SUPPORT_AUDIO_CODEC)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_AUDIO_CODEC_NOT_SUPPORTED;
            } else if (nexErrorCode.equals(NexErrorCode.NOT_SUPPORT_VIDEO_CODEC)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_VIDEO_CODEC_NOT_SUPPORTED;
            } else if (nexErrorCode.equals(NexErrorCode.NOT_SUPPORT_VIDEO_RESOLUTION)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_VIDEO_RESOLUTION_NOT_SUPPORTED;
            } else if (nexErrorCode.equals(NexErrorCode.NOT_SUPPORT_MEDIA)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_MEDIA_NOT_SUPPORTED;
            }
        } else if (category == NexErrorCategory.GENERAL) {
            if (nexErrorCode.equals(NexErrorCode.ERROR_MEDIA_NOT_FOUND)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_MEDIA_NOT_FOUND;
            } else if (nexErrorCode.equals(NexErrorCode.PLAYER_ERROR_INIT)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_INITIALIZATION_ERROR;
            } else if (nexErrorCode.equals(NexErrorCode.CODEC_DECODING_ERROR)) {
                playbackErrorCode = PlaybackErrorCode.PLAYBACK_CODEC_DECODING_ERROR;
            } else if (playbackParams != null && nexErrorCode.equals(NexErrorCode.SOURCE_OPEN_TIMEOUT)) {
                playbackErrorCode = playbackParams.getItemType().isOtt() ? PlaybackErrorCode.PLAYBACK_SOURCE_OPEN_TIMEOUT_OTT : PlaybackErrorCode.PLAYBACK_SOURCE_OPEN_TIMEOUT_STB;
            } else if (playbackParams != null && nexErrorCode.equals(NexErrorCode.DATA_INACTIVITY_TIMEOUT)) {
                playbackErrorCode = playbackParams.getItemType().isOtt() ? PlaybackErrorCode.PLAYBACK_INACTIVITY_ERROR_OTT : PlaybackErrorCode.PLAYBACK_INACTIVITY_ERROR_STB;
            }
        }

        return playbackErrorCode;
    }
}
