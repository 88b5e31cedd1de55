/*
 * Two run-mode choices passed to PlayerConfigInterface.setRunMode.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlayerConfigProperties$RunMode {
	RM_OPTION_1,
	RM_OPTION_2,
}
