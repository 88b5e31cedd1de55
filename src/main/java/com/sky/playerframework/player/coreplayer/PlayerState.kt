package com.sky.playerframework.player.coreplayer

import androidx.annotation.VisibleForTesting

/**
 * Represents the possible states the player can be in
 */
@VisibleForTesting
enum class PlayerState {
    /**
     * Ordinals follow declaration order, so reordering changes any ordinal-based comparison.
     */
    INACTIVE,

    PLAYBACK_INITIATED,

    STREAMING,

    PLAYBACK_FINISHING
}
