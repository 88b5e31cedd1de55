/*
 * Exposes two React Native methods, registered under the name ScreenSystemControl, that hide or
 * show the current activity's status and navigation bars. Each call does nothing when no activity
 * is attached. Otherwise it posts the window change to the UI thread, using window fullscreen
 * flags below API 19 and decor view system UI flags from API 19 up.
 */
package com.welravel.boxoffice.react.module.screen

import android.os.Build
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ScreenSystemControlModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactMethod
    fun hideSystemUI() {
        // runOnUiThread makes the window and view changes run on the activity's UI thread.
        currentActivity?.let { activity ->
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older devices
                    // fall back to the window fullscreen flags, clearing FORCE_NOT_FULLSCREEN
                    // first.
                    if (Build.VERSION.SDK_INT < 19) {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    } else {
                        val decorView = activity.window.decorView
                        // With IMMERSIVE_STICKY, an edge swipe shows the bars only briefly before
                        // they hide again.
                        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    }
                }
            })
        }
    }

    @ReactMethod
    fun showSystemUI() {
        currentActivity?.let { activity ->
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (Build.VERSION.SDK_INT < 19) {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    } else {
                        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI
                        // visibility flag on the decor view.
                        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            })
        }
    }

    companion object {
        private const val REACT_CLASS = "ScreenSystemControl"
    }
}
