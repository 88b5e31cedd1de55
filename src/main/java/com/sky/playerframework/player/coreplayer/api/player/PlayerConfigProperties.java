/*
 * Empty class that shares its name prefix with the PlayerConfigProperties$ option enums.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public class PlayerConfigProperties {
}
