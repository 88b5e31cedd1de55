package com.welravel.boxoffice.react.module.screen

import android.content.pm.ActivityInfo
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Provides a Screen Orientation API to JS.
 */
class ScreenOrientationModule(context: ReactApplicationContext): ReactContextBaseJavaModule(context) {

    /** @inheritDoc */
    override fun getName(): String = REACT_CLASS

    /**
     * Changes the screen orientation to portrait.
     */
    @ReactMethod
    fun setPortrait() {
        // No activity may be attached to the React context; the call is then dropped without
        // error.
        currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Changes the screen orientation to landscape.
     */
    @ReactMethod
    fun setLandscape() {
        currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    companion object {
        /**
         * JS looks this module up by this name.
         */
        private const val REACT_CLASS = "ScreenOrientation"
    }
}
