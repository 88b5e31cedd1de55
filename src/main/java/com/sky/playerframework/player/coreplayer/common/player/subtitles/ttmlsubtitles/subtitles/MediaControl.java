/*
 * Exposes a single query for the current playback position, as an integer.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public interface MediaControl {
	int getCurrentPosition();
}
