/*
 * Read-only video dimensions, aspect ratios and screen size, delivered to PlayerScreenListener.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public interface PlayerScreenVideoSize {

	int getVideoWidth();

	int getVideoHeight();

	float getPixelAspectRatio();

	float getDisplayAspectRatio();

	boolean isAnamorphic();

	int getScreenHeight();

	int getScreenWidth();
}
