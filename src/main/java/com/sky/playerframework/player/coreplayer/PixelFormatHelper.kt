package com.sky.playerframework.player.coreplayer

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build

/**
 * Picks the pixel format to use, based on the device model.
 */
class PixelFormatHelper(private val context: Context) {
    /**
     * Screen pixel format, chosen once from the device model
     */
    private var screenPixelFormat: Int

    /**
     * Milestone devices use RGB 565, all other devices RGBA 8888.
     */
    init {
        // The model name is matched exactly and case-sensitively; any other model gets RGBA 8888.
        screenPixelFormat = if (Build.MODEL == MILESTONE_MODEL) {
            PixelFormat.RGB_565
        } else {
            PixelFormat.RGBA_8888
        }
    }

    private fun getScreenPixelFormat(): Int = screenPixelFormat

    // The given value is ignored; the format is chosen from the device model again
    private fun setScreenPixelFormat(pixelFormat: Int) {
        screenPixelFormat = if (Build.MODEL == MILESTONE_MODEL) {
            PixelFormat.RGB_565
        } else {
            PixelFormat.RGBA_8888
        }
    }

    /**
     * @return RGBA 8888 for 32-bit screen formats, otherwise RGB 565
     */
    val pixelFormat: Int
        get() = if (getScreenPixelFormat() == PixelFormat.RGBA_8888 ||
            getScreenPixelFormat() == PixelFormat.RGBX_8888
        ) {
            // RGBX 8888 also maps here, so every 32-bit format is reported with alpha. Since only
            // RGB 565 or RGBA 8888 is ever stored, the result equals the format chosen from the
            // model.
            PixelFormat.RGBA_8888
        } else {
            PixelFormat.RGB_565
        }

    companion object {
        /**
         * String id for the Milestone device type to allow it to use a
         * different pixel code
         */
        private const val MILESTONE_MODEL = "Milestone"
    }
}
