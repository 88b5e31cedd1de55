/*
 * Per-stream details passed to PlayerListener.onStreamInfo: id, video size, current bitrate and
 * available bitrates.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import com.sky.playerframework.player.coreplayer.common.player.VideoSize;

import java.util.List;

public interface StreamInfo {

	int getStreamId();

	VideoSize getVideoSize();

	int getBitrate();

	List<Integer> getAvailableBitrates();
}
