/*
 * Receives a PlayerScreenVideoSize each time a new video size is reported.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public interface PlayerScreenListener {

	void onVideoSizeChanged(PlayerScreenVideoSize videoSize);
}
