/*
 * Implements the PlayerListener callbacks with empty bodies, so any event delivered to an instance
 * is ignored. The class is concrete, so it can be used as is as a do-nothing listener or extended
 * to handle a few events. Most methods are final, and a subclass can react only to the callbacks
 * left open: track changes, DRM and secure-session errors, playback state changes and timed
 * metadata.
 */
package com.sky.playerframework.player.coreplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.StreamInfo;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData;

import java.util.Map;

/**
 * Empty implementation of {@link PlayerListener}
 */
public class AbstractPlayerListener implements PlayerListener {
    /**
     * Final, like most callbacks here, so a subclass cannot override it and raw event maps sent to
     * any instance are dropped.
     */
    @Override
    public final void onPlayerEvent(final Map<String, Object> eventMap) {

    }

    @Override
    public final void onStreamOpenFailed(final String playbackProtocol) {

    }

    @Override
    public final void logStreamOpenFailover(final String playbackProtocol) {

    }

    @Override
    public final void onAudioFocusChanged(boolean b, boolean b1) {

    }

    @Override
    public final void onBufferLow(int bufferRemaningDuration) {

    }

    @Override
    public final void onBufferHigh(int bufferRemaningDuration) {

    }

    @Override
    public final void onSeekComplete(int seekPosition) {

    }

    /**
     * Not final, so a subclass can react to a new bitrate; by default the value is ignored.
     */
    @Override
    public void onTrackChanged(int bitrate) {
    }

    /**
     * Overridable hook for secure-session failures that receives the error code and its numeric
     * value; the default does nothing.
     */
    @Override
    public void onDrmSecureSessionError(final DrmSecureSessionErrorCode drmSecureSessionErrorCode, final int drmErrorValue) {
    }

    @Override
    public final void onBufferInfo(BufferInfo bufferInfo) {

    }

    /**
     * Final and empty, so playback errors reported here never reach a subclass; code that needs
     * them must implement PlayerListener itself.
     */
    @Override
    public final void onPlaybackError(PlaybackErrorCode playbackErrorCode, int errorCode) {
    }

    @Override
    public final void onPlaybackParamsChanged(@Nullable PlaybackParams fromPlaybackParams, @NonNull PlaybackParams toPlaybackParams) {

    }

    /**
     * Overridable; by default the new state is ignored.
     */
    @Override
    public void onPlaybackStateChanged2(final PlaybackState playbackState) {
    }

    @Override
    public final void onStreamInfo(final StreamInfo streamInfo, final PlaybackParams playbackParams) {
    }

    @Override
    public void onTimedMetaData(TimedMetaData timedMetaData) {
    }

    @Override
    public final void onEventData(EventData eventData) {
    }

    @Override
    public final void onBuffering2() {

    }

    @Override
    public final void onPlaying() {

    }

    @Override
    public final void onPaused() {

    }

    @Override
    public final void onStopped() {

    }

    @Override
    public final void onEnded() {

    }

    @Override
    public final void onSeekCompleted() {

    }

    @Override
    public final void onError2() {
    }

    @Override
    public void onDrmError(DrmErrorCode drmErrorCode, int errorCode) {
    }
}
