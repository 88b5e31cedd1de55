package com.sky.playerframework.player.coreplayer.common.player

object PlayerUtils {

    /**
     * A gap of exactly 2000 is not beyond; 2001 is, in either direction.
     */
    private const val seekThreshold = 2000

    /**
     * Check if the difference between from and to is beyond the absolute threshold.
     *
     * @return true if beyond threshold, false if different is less than or equals to the absolute threshold.
     */
    @JvmStatic
    fun isBeyondThreshold(from: Int, to: Int) = Math.abs(to - from) > seekThreshold
}
