/*
 * Two trackdown-mode choices passed to PlayerConfigInterface.setTrackdownMode.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlayerConfigProperties$TrackdownMode {
	TM_OPTION_1,
	TM_OPTION_2,
}
