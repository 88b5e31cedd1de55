/*
 * Two live-mode choices passed to PlayerConfigInterface.setLiveMode.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlayerConfigProperties$LiveMode {
	LM_OPTION_1,
	LM_OPTION_2,
}
