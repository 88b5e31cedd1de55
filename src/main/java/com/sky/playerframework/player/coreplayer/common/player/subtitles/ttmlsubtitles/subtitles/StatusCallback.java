package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Subtitles status change callback, to be implemented by your client and registered with the library.
 */
public interface StatusCallback {
	/**
	 * Called when the status of the subtitles library has changed.
	 */
	void onStatusChanged(final TTMLStatus status);
}
