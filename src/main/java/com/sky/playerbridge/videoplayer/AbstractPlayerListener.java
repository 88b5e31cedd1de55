/*
 * Declares empty handlers for player events, covering playback parameter changes, timed metadata,
 * play, pause, stop, end, seek and stream failures. Every handler is final with an empty body, so
 * a subclass inherits them as no-ops and cannot override them. None of them reads its arguments or
 * changes state.
 */
package com.sky.playerbridge.videoplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData;

import java.util.Map;

/**
 * Abstract but has no abstract members, so a subclass has nothing to implement and only gains
 * these fixed handlers.
 */
public abstract class AbstractPlayerListener {

    private static final String listenerTag = "PLAYER_LISTENER";

    public final void onPlaybackParamsChanged(@Nullable PlaybackParams oldPlaybackParams, @NonNull PlaybackParams newPlaybackParams) {
    }

    public final void onTimedMetaData(TimedMetaData data) {
    }

    public final void onEventData(EventData data) {
    }

    public final void onBuffering2() {
    }

    public final void onPlaying() {
    }

    public final void onPaused() {
    }

    public final void onStopped() {
    }

    public final void onEnded() {
    }

    public final void onSeekCompleted() {
    }

    public final void onError2() {
    }

    public final void onPlayerEvent(Map<String, Object> eventData) {
    }

    public final void onStreamOpenFailed(String streamUrl) {
    }

    public final void logStreamOpenFailover(String streamUrl) {
        // the message is built but not logged
        new StringBuilder("onStreamOpenFailover(").append(streamUrl).append(")");
    }

    private static void ignore() {
    }
}
