/*
 * Log verbosity levels passed to PlayerConfigInterface.setLogLevel, starting from NONE.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlayerConfigProperties$PlayerLogLevel {
	NONE,
	DEBUG,
	VERBOSE,
	VERY_VERBOSE,
}
