/*
 * Callbacks a player uses to report back to registered listeners. They cover state changes as
 * PlaybackState values; DRM and playback errors, each pairing a mapped enum with the player's own
 * integer code; stream open failures and failovers; stream and buffer info; timed metadata; track
 * and seek changes; and a group of parameterless event hooks.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData;

import java.util.Map;

public interface PlayerListener {

	void onPlaybackStateChanged2(PlaybackState playbackState);

	void onDrmError(DrmErrorCode drmErrorCode, int internalPlayerErrorCode);

	void onDrmSecureSessionError(DrmSecureSessionErrorCode drmSecureSessionErrorCode, int secureSessionErrorCode);

	void onPlaybackError(PlaybackErrorCode playbackErrorCode, int internalPlayerErrorCode);

	void onStreamOpenFailed(String url);

	void logStreamOpenFailover(String url);

	void onStreamInfo(StreamInfo streamInfo, PlaybackParams playbackParams);

	void onPlayerEvent(Map<String,Object> eventMap);

	void onTimedMetaData(TimedMetaData timedMetaData);

	void onEventData(EventData data);

	void onBufferInfo(BufferInfo bufferInfo);

	void onTrackChanged(int trackCode);

	void onSeekComplete(int trackCode);

	void onBufferLow(int threshold);

	void onBufferHigh(int threshold);

	/**
	 * oldPlaybackParams is nullable, while newPlaybackParams is annotated non-null.
	 */
	void onPlaybackParamsChanged(@Nullable PlaybackParams oldPlaybackParams, @NonNull PlaybackParams newPlaybackParams);

	/**
	 * Two flags: whether the player expects to resume once focus returns, and whether playback
	 * should pause when focus is lost.
	 */
	void onAudioFocusChanged(boolean playerRequiresToResumePlaybackOnAudioFocusRegained, boolean shouldPausePlaybackOnAudioFocusLoss);

	void onBuffering2();
	void onPlaying();
	void onPaused();
	void onSeekCompleted();
	void onEnded();
	void onStopped();
	void onError2();

}
