/*
 * Reacts to system audio focus changes for a Player. On regaining focus it unmutes. On a long loss
 * it mutes, then either pauses or marks the player to resume, and tells the listeners. On a
 * duckable loss it halves the engine volume, and on a short loss it does nothing.
 */
package com.sky.playerframework.player.coreplayer

import android.media.AudioManager

/**
 * Handles changes to system wide audio focus.
 */
internal class CustomAudioFocusChangeListener(private val mPlayer: Player) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> mPlayer.unmute()
            AudioManager.AUDIOFOCUS_LOSS -> {
                // long loss
                mPlayer.mute()
                // A player whose params say not to pause on focus loss keeps running muted and is
                // marked to resume; with null params, or with the flag set, it is paused.
                if (mPlayer.playbackParams != null &&
                    !mPlayer.playbackParams!!.shouldPausePlaybackOnAudioFocusLost
                ) {
                    mPlayer.resumeOnFocus = true
                } else {
                    mPlayer.pause()
                }
                // Listeners are told (true, true) on either branch, whether the player paused or
                // kept running.
                mPlayer.playerListeners.onAudioFocusChanged(true, true)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {} // short loss - do nothing
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if ( // loss that allows ducking - lower the volume
                mPlayer.nexPlayerWrapper != null
            ) {
                // Halves the volume only when the engine wrapper exists; with a null wrapper the
                // duck request is ignored.
                mPlayer.nexPlayerWrapper!!.setVolume(0.5f)
            }
        }
    }
}
