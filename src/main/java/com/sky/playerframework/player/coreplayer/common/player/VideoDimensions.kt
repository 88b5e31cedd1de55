/*
 * Holds a video rectangle as left and top offsets plus width and height, rejecting negative sizes
 * when built. Only width and height are checked, so offsets may be negative.
 */
package com.sky.playerframework.player.coreplayer.common.player

import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerInvalidParametersException

class VideoDimensions
private constructor(left: Int, top: Int, width: Int, height: Int) {
    private var left: Int = 0
    private var top: Int = 0
    private var width: Int = 0
    private var height: Int = 0

    init {
        this.left = left
        this.top = top
        // Zero passes and only values below zero throw; for example, width 0 is accepted while
        // width -1 aborts construction.
        if (width < 0 || height < 0) {
            throw PlayerInvalidParametersException("negative width or height is not allowed")
        }
        this.width = width
        this.height = height
    }


    //region Getters/Setters
    private fun setLeft(left: Int) {
        this.left = left
    }

    private fun getLeft(): Int {
        return left
    }

    private fun setTop(top: Int) {
        this.top = top
    }

    private fun getTop(): Int {
        return top
    }

    private fun setWidth(width: Int) {
        this.width = width
    }

    private fun getWidth(): Int {
        return width
    }

    private fun setHeight(height: Int) {
        this.height = height
    }

    private fun getHeight(): Int {
        return height
    }
    //endregion

    private fun exceeds(dimensions: VideoDimensions?): Boolean {
        // A null bound is never exceeded; otherwise either side being larger is enough, so
        // 1920x1080 against 1280x720 gives true and 1280x720 against 1280x720 gives false.
        return dimensions != null && (width > dimensions.width || height > dimensions.height)
    }
}
