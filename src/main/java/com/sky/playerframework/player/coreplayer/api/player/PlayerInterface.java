/*
 * Control surface of a player. Callers start playback by passing PlaybackParams to play2, then
 * steer it with pause, resume, seekTo, stop and volume calls, and read position, duration, bitrate
 * and stream lists. Events flow back to registered listeners. Configuration, screen and subtitle
 * styling are reached through the objects returned by getConfig, getScreen and
 * getSubtitleAppearance.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.AbstractPlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback;

import java.util.List;
import java.util.Map;

public interface PlayerInterface {

	void play2(PlaybackParams playbackParams);

	void setStartPosition(long position);

	void seekTo(long position, boolean reportEndSeek);

	void removeListener(AbstractPlayerListener abstractPlayerListener);

	void addListener(PlayerListener playerListener);

	void pause();

	void resume();

	void shutdown();

	void stop();

	void mute();

	void unmute();

	/**
	 * May return null, per its annotation, so callers must check the result.
	 */
	@Nullable
	String getSessionId();

	long getDuration();

	long getCurrentPosition();

	int getCurrentBitrate();

	boolean isStarted();

	void load();

	void unload();

	String getPlayerName();

	String getPlayerVersion();

	PlayerConfigInterface getConfig();

	PlayerScreenInterface getScreen();

	/**
	 * The annotation limits volume to a fraction from 0.0 to 1.0.
	 */
	void setVolume(@FloatRange(from = 0.0f, to = 1.0f) float volume);

	void setParameters(Map<String, Object> parameters);

	void setSubtitleTrack(int trackIndex);

	void setAudioTrack(int trackIndex);

	void setPlaybackSpeed(int speed);

	List<StreamMetaData> getAudioStreams();

	List<StreamMetaData> getVideoStreams();

	List<StreamMetaData> getSubtitleStreams();

	void addSubtitleErrorCallback(TTMLLibErrorCallback callback);

	void removeSubtitleErrorCallback(TTMLLibErrorCallback callback);

	PlayerSubtitleAppearanceInterface getSubtitleAppearance();

	boolean isPrepared();

}
