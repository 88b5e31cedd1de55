package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Snapshot handed to PlayerListener.onBufferInfo; getBufferRatio is the only fractional value.
 */
public interface BufferInfo {

	/**
	 * Get buffer percent.
	 */
	int getBufferPercent();

	/**
	 * Get buffer level.
	 */
	int getBufferLevel();

	/**
	 * Get buffer size.
	 */
	int getBufferSize();

	/**
	 * Get buffer ratio.
	 */
	float getBufferRatio();

	/**
	 * Get buffer duration.
	 */
	int getBufferDuration();
	
	
	/**
	 * Get Current Position.
	 */
	int getCurrentPosition();

}
