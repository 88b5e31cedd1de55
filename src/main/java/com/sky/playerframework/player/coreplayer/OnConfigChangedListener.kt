package com.sky.playerframework.player.coreplayer

import android.annotation.SuppressLint
import android.view.ViewTreeObserver

/**
 * Waits for the next global layout after a configuration change, then removes
 * itself and tells the player that its size changed.
 */
class OnConfigChangedListener(private val player: Player) : ViewTreeObserver.OnGlobalLayoutListener {
    @SuppressLint("NewApi")
    override fun onGlobalLayout() {
        // Removes itself first, so each registration triggers onSizeChanged once; later layouts do
        // not repeat it.
        player.viewTreeObserver.removeOnGlobalLayoutListener(this)
        player.onSizeChanged()
    }
}
