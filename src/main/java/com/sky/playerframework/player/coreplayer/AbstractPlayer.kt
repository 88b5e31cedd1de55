/*
 * An Android view that stands in as a player: it implements the player, player-listener, screen
 * and subtitle-appearance interfaces with empty bodies and fixed return values. Queries give empty
 * lists, zero, false or null, and commands do nothing. The listener callbacks are final and empty,
 * so a subclass cannot react to player events through them. The one method with real behaviour is
 * setStartPosition, which forwards to seekTo, so a subclass sets start-position behaviour by
 * overriding seekTo.
 */
package com.sky.playerframework.player.coreplayer

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode
import com.sky.playerframework.player.coreplayer.api.player.BufferInfo
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigInterface
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenInterface
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenListener
import com.sky.playerframework.player.coreplayer.api.player.PlayerSubtitleAppearanceInterface
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode
import com.sky.playerframework.player.coreplayer.api.player.StreamInfo
import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback

open class AbstractPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    PlayerInterface, PlayerListener, PlayerScreenInterface, PlayerSubtitleAppearanceInterface {
    /**
     * Each call builds a new empty ArrayList, so a caller that adds to the result does not change
     * what later calls return.
     */
    override fun getAudioStreams(): List<StreamMetaData> = ArrayList(0)

    override fun getVideoStreams(): List<StreamMetaData> = ArrayList(0)

    /**
     * Each call returns a new ScreenMode made with its no-argument constructor; later calls never
     * return the same instance.
     */
    override fun getScreenMode(): ScreenMode = ScreenMode()

    override fun getSubtitleStreams(): List<StreamMetaData> = ArrayList(0)

    /**
     * Returns 0 instead of the view's measured size, so callers sizing video from this get zero by
     * zero.
     */
    override fun getViewHeight(): Int = 0

    override fun getViewWidth(): Int = 0

    override fun addScreenListener(listener: PlayerScreenListener) {
    }

    override fun setFullScreen(fullscreen: Boolean) {
    }

    override fun removeScreenListener(listener: PlayerScreenListener) {
    }

    override fun setScreenMode2(screenMode: ScreenMode) {
    }

    override fun cycleScreenMode() {
    }

    override fun isFullScreen(): Boolean = false

    @Deprecated("")
    override fun toggleScreenMode() {
    }

    /**
     * Returns null even though this class implements PlayerScreenInterface itself, so callers
     * cannot reach screen behaviour through this accessor.
     */
    override fun getScreen(): PlayerScreenInterface? = null

    override fun addSubtitleErrorCallback(callback: TTMLLibErrorCallback) {
    }

    override fun removeSubtitleErrorCallback(callback: TTMLLibErrorCallback) {
    }

    /**
     * Returns null for the same reason as getScreen, although this class implements the subtitle
     * appearance interface.
     */
    override fun getSubtitleAppearance(): PlayerSubtitleAppearanceInterface? = null

    override fun addListener(listener: PlayerListener) {
    }

    override fun removeListener(listener: AbstractPlayerListener) {
    }

    override fun getConfig(): PlayerConfigInterface? = null

    override fun load() {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun setParameters(parameters: Map<String, Any>) {
    }

    /**
     * Final, so subclasses cannot change this path; setStartPosition(30000) becomes seekTo(30000,
     * false), a seek that is not forced.
     */
    final override fun setStartPosition(startPositionInMillis: Long) {
        seekTo(startPositionInMillis, false)
    }

    override fun stop() {
    }

    override fun unload() {
    }

    override fun getDuration(): Long = 0

    override fun getCurrentPosition(): Long = 0

    override fun isStarted(): Boolean = false

    /**
     * Reports prepared as true while isStarted reports false, so callers see a player that is
     * ready but not playing.
     */
    override fun isPrepared(): Boolean = true

    override fun seekTo(position: Long, forceSeek: Boolean) {
    }

    override fun setAudioTrack(trackNumber: Int) {
    }

    override fun setSubtitleTrack(trackNumber: Int) {
    }

    /**
     * The annotation limits volume to the range 0.0 to 1.0, but this body ignores the value.
     */
    override fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
    }

    override fun mute() {
    }

    override fun unmute() {
    }

    override fun getSessionId(): String? = null

    override fun setPlaybackSpeed(playbackSpeed: Int) {
    }

    override fun getCurrentBitrate(): Int = 0

    override fun getPlayerName(): String? = null

    override fun getPlayerVersion(): String? = null

    override fun setSubtitleTextColor(@ColorInt color: Int) {
    }

    override fun setSubtitleTextSize(fontSize: Float) {
    }

    override fun setSubtitleBackgroundColor(@ColorInt color: Int) {
    }

    override fun setSubtitleFontFamily(fontFamily: String) {
    }

    override fun setSubtitleTypeface(typeface: Typeface) {
    }

    override fun setSubtitleMargins(leftRightMargin: Int, bottomMargin: Int) {
    }

    override fun moveSubtitleVertically(distance: Int) {
    }

    override fun play2(params: PlaybackParams) {
    }

    /**
     * This and every listener callback below is final and empty, so events delivered to this view
     * as a PlayerListener are dropped, and subclasses cannot override them.
     */
    final override fun onStreamInfo(info: StreamInfo, params: PlaybackParams) {
    }

    final override fun onTimedMetaData(tmd: TimedMetaData) {
    }

    final override fun onEventData(event: EventData) {
    }

    final override fun onBuffering2() {
    }

    final override fun onBufferInfo(bufferInfo: BufferInfo) {
    }

    final override fun onBufferLow(bufferInfo: Int) {
    }

    final override fun onBufferHigh(percent: Int) {
    }

    final override fun onDrmError(errorCode: DrmErrorCode, message: Int) {
    }

    final override fun onDrmSecureSessionError(errorCode: DrmSecureSessionErrorCode, code: Int) {
    }

    final override fun onPlayerEvent(event: Map<String, Any>) {
    }

    final override fun onPlaybackError(errorCode: PlaybackErrorCode, errorSubCode: Int) {
    }

    final override fun onPlaying() {}
    final override fun onPaused() {}
    final override fun onStopped() {}
    final override fun onEnded() {}
    final override fun onSeekComplete(seekCompleteMsec: Int) {}
    final override fun onAudioFocusChanged(gainedAudioFocus: Boolean, shouldStop: Boolean) {}
    final override fun onStreamOpenFailed(message: String) {
    }

    final override fun onSeekCompleted() {
    }

    final override fun onTrackChanged(trackType: Int) {
    }

    final override fun onError2() {
    }

    final override fun logStreamOpenFailover(message: String) {
    }

    final override fun onPlaybackParamsChanged(
        previousParams: PlaybackParams?,
        currentParams: PlaybackParams
    ) {
    }

    final override fun onPlaybackStateChanged2(state: PlaybackState) {
    }

    override fun shutdown() {
    }

    companion object {
        /**
         * Tag string for log output from the player.
         */
        const val LOG_TAG = "SPF_PLAYER Player"
    }
}
