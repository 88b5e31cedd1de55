/*
 * Stores a color integer together with a flag recording whether it was ever set, so reading an
 * unset color fails instead of returning the default zero. setValidatedColor writes both fields,
 * and validatedColor checks the flag before returning.
 */
package com.sky.playerframework.player.coreplayer.common.player

open class ValidatedColor {

    private var colorSet: Boolean = false
    private var mColor: Int = 0

    private fun setColorSet(colorSet: Boolean) {
        this.colorSet = colorSet
    }

    val isColorSet: Boolean
        get() = colorSet

    private fun setColor(color: Int) {
        this.mColor = color
    }

    private fun getColor() = mColor

    private fun clearColorSet() {
        this.colorSet = false
    }

    val validatedColor: Int
        get() {
            if (!colorSet) {
                throw RuntimeException("color must be set via setColor before it can be queried using getColor")
            }

            return mColor
        }

    fun setValidatedColor(color: Int) {
        this.mColor = color
        this.colorSet = true
    }
}
