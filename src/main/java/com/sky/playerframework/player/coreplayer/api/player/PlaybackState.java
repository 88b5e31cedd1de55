/*
 * Player lifecycle states delivered to listeners through onPlaybackStateChanged2.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlaybackState {

	BUFFERING_END,
	BUFFERING_START,
	OPENING,
	OPENED,
	PLAYING,
	PAUSED,
	STOPPED,
	COMPLETE,
	CLOSING,
	CLOSED;
}
