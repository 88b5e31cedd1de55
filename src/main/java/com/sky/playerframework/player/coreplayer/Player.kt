/*
 * Wraps a NexPlayer engine in a FrameLayout view and drives playback through a DRM proxy, failover
 * URLs, external or embedded subtitles, screen-mode scaling and linear event boundary detection,
 * reporting to registered listeners. start builds the main handler, DRM proxy, engine wrapper,
 * notifiers and boundary detector, then calls setupNexPlayer; every call that checks
 * isNexPlayerReady does nothing until that succeeds. A play request becomes queued params, which
 * start at once from INACTIVE; otherwise stop runs first and the queue is drained when the engine
 * reports its closed state. An item then goes through drmProxy, playUri and asynchronous engine
 * callbacks that move playerState from PLAYBACK_INITIATED to STREAMING and back to INACTIVE. Open
 * failures can switch on failover, which retries the next URL after the close completes, and
 * shutdown waits for INACTIVE before releasing resources.
 */
package com.sky.playerframework.player.coreplayer

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.VisibleForTesting
import com.lanlaza.nexplayerengine.NexALFactory
import com.lanlaza.nexplayerengine.NexClosedCaption
import com.lanlaza.nexplayerengine.NexID3TagInformation
import com.lanlaza.nexplayerengine.NexNetAddrTable
import com.lanlaza.nexplayerengine.NexPlayer
import com.lanlaza.nexplayerengine.NexSystemInfo
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT
import com.sky.playerframework.R
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigInterface
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenInterface
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenListener
import com.sky.playerframework.player.coreplayer.api.player.PlayerSubtitleAppearanceInterface
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode
import com.sky.playerframework.player.coreplayer.api.player.ScreenModeType
import com.sky.playerframework.player.coreplayer.api.player.StreamMetaData
import com.sky.playerframework.player.coreplayer.api.player.SubtitleType
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerNotInitializedException
import com.sky.playerframework.player.coreplayer.common.player.DRMProxy
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfigBase
import com.sky.playerframework.player.coreplayer.common.player.ValidatedColor
import com.sky.playerframework.player.coreplayer.common.player.VideoSize
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.LinearEventBoundaryDetector
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.LinearEventBoundaryDetectorImpl
import com.sky.playerframework.player.coreplayer.common.player.listeners.ExternalSubtitleErrorListenerContainer
import com.sky.playerframework.player.coreplayer.common.player.listeners.PlayerListenerContainer
import com.sky.playerframework.player.coreplayer.common.player.listeners.PlayerListenerNotificationHelper
import com.sky.playerframework.player.coreplayer.common.player.listeners.PlayerScreenListenerNotificationHelper
import com.sky.playerframework.player.coreplayer.common.player.listeners.ScreenListenerContainer
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ExternalSubtitleStreamHandler
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ExternalSubtitleStreamHandlerFactory
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback
import com.sky.playerframework.player.coreplayer.internal.FilesUtil
import com.sky.playerframework.player.coreplayer.renderers.NexVideoRendererWrapper
import com.sky.playerframework.player.coreplayer.renderers.RenderViewFactory
import com.sky.playerframework.player.coreplayer.renderers.SkyVideoRendererInterface
import com.sky.playerframework.player.coreplayer.renderers.ViewLayoutAnimation
import java.io.IOException
import java.io.InputStream
import java.util.UUID

/**
 * A [NexPlayer] based player view that also renders [subtitles][SubtitleType] and detects
 * linear event boundaries.
 *
 * Call [start] before playing; playback is only possible if it returned true.
 * The [shutdown] method should be called once [Player] is no longer required to free up its resources.
 */
@Suppress("UNUSED")
open class Player @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractNexPlayer(context, attrs, defStyle), LinearEventBoundaryDetector.Callback {

    private var subtitleColor: ValidatedColor = ValidatedColor()
    /**
     * Set when the engine confirms a pause and cleared on resume, on start completion and on stop;
     * onBufferingEnd hands it to the listeners.
     */
    private var paused: Boolean = false
    /**
     * Created by setupExternalSubtitles for items with a subtitle path; while it is set, show,
     * hide, seek and styling calls go to it instead of the embedded caption helper.
     */
    private var subtitleStreamHandler: ExternalSubtitleStreamHandler? = null
    private var currentUrl: String? = null
    /**
     * The caller's last show or hide choice, kept across items so a handler created for a later
     * item is shown straight away; renderSubtitle draws embedded captions only while it is true.
     */
    private var subtitlesRequested: Boolean = false

    /**
     * Bitrate read when the item opened and updated by status reports; onStatusReport notifies
     * listeners only when the engine's value differs from this one.
     */
    private var bitrate: Int = 0
    private var subtitleTypeface: Typeface? = null
    private var captionRenderer: SkyCaptionRendererForWebVTT? = null
    @VisibleForTesting
    private var eventData: EventData? = null
    @VisibleForTesting
    private var videoRenderer: SkyVideoRendererInterface? = null
    /**
     * Created by start and nulled by releaseNexPlayer; isNexPlayerReady depends on it, so most
     * public calls do nothing while it is null.
     */
    internal var nexPlayerWrapper: NexPlayerWrapper? = null
    /**
     * When true, the next gain of window focus clears it and requests audio focus again.
     */
    internal var resumeOnFocus: Boolean = false
    private lateinit var listenerNotifier: PlayerListenerNotificationHelper
    private lateinit var drmProxy: DRMProxy

    /**
     * Assigned first thing in start, so reading it earlier throws; it holds this class's own view
     * of playback (INACTIVE, PLAYBACK_INITIATED, STREAMING, PLAYBACK_FINISHING), kept apart from
     * the engine's raw state.
     */
    private lateinit var playerState: PlayerState
    private lateinit var eventBoundaryDetector: LinearEventBoundaryDetector
    private var nexAlFactoryWrapper: NexALFactoryWrapper? = null
    private var mainHandler: Handler? = null
    /**
     * Both come from the current params; either one switches seekTo and onTime from the plain
     * buffer report to seekable-range handling.
     */
    private var isLiveStream: Boolean = false
    private var isTimeShift: Boolean = false
    /**
     * Start of the seekable range from the last live or time-shift onTime; seekTo adds it to the
     * requested position, so with a range starting at 120000 a seekTo(30000) targets 150000.
     */
    private var lastSeekPosition: Long = 0L

    /**
     * Becomes true at the first render-view creation when animation is enabled; from then on
     * setScreenMode2 animates mode changes.
     */
    private var screenModeDeferred: Boolean = false
    private var deprecatedRenderFlag: Boolean = false

    /**
     * Params of the item being played, taken from the queue in startQueuedPlayback and read by the
     * DRM, failover, error mapping and subtitle code.
     */
    internal var playbackParams: PlaybackParams? = null
    /**
     * Latest params passed to play2 that have not started yet; a second play2 before the queue
     * drains replaces them, so only the newest request plays.
     */
    private var queuedPlaybackParams: PlaybackParams? = null
    /**
     * Copy of playbackParams taken when the engine closes; handleOpened reports it as the previous
     * item and setupExternalSubtitles checks it to release the old subtitle handler.
     */
    private var savedPlaybackParams: PlaybackParams? = null
    private var screenListenerNotifier: PlayerScreenListenerNotificationHelper? = null
    /**
     * True while a play2 request waits for the current stream to close; it keeps play2 from
     * calling stop twice and tells processQueuedParams to start the queued item.
     */
    private var playbackQueued: Boolean = false
    /**
     * Raw engine state captured just before the wrapper is released; closeNexPlayer and
     * stopAfterError fall back to it once the wrapper is null.
     */
    private var lastNexState: Int = 0

    /**
     * Set when shutdown arrives while playback is still active; setPlayerState then runs
     * resetState on the first switch to INACTIVE.
     */
    private var pendingShutdown: Boolean = false
    /**
     * True from an open failure that can fail over until DRM is ready with the next URL; while
     * set, onStateChanged retries instead of reporting CLOSED.
     */
    private var failoverActivated: Boolean = false
    /**
     * Last orientation seen by onConfigChanged; setupFillVideoMode uses it to choose the landscape
     * bottom margin.
     */
    private var orientation: Int = 0
    private var subtitleFontFamily: String? = null
    /**
     * Pixel margins read from XML with 10 as the default; every screen-mode change applies them
     * again because fill mode can swap the bottom margin for subtitleAlignOffset.
     */
    private var subtitleMarginBottom: Int = 0
    private var subtitleMarginTop: Int = 0
    private var subtitleMarginRight: Int = 0
    private var subtitleMarginLeft: Int = 0
    private var subtitleAlignOffset: Int = 0
    /**
     * When true, embedded captions go to this view's own caption renderer sized to the whole view
     * rather than to the video renderer.
     */
    private var alignSubtitleToPlayer: Boolean = false

    private var playerContext: Context = context
    /**
     * Passed to the render-view factory and copied into screenModeDeferred at the first render;
     * disableScreenModeAnimation clears it.
     */
    private var renderViewEnabled: Boolean = true
    /**
     * Passed to the render-view factory when the renderer is created and, through
     * setVideoRenderEnabled, to the renderer's setScreenKeepOn.
     */
    private var videoRenderEnabled: Boolean = true

    private val playerConfig: NexPlayerConfig = NexPlayerConfig()

    /**
     * Volume that unmute restores; only setVolume changes it, so mute and unmute never lose the
     * caller's level.
     */
    private var playbackVolume: Float = volumeMax

    /**
     * One shared runnable posted by handleStopped and handleOpened; releasePlayer's
     * removeCallbacksAndMessages(null) discards it if it is still pending.
     */
    private val closeRunnable: Runnable = Runnable {
        closeNexPlayer()
    }

    /**
     * Resets the config right after it is constructed, before the listener containers and the
     * subtitle helper below are initialised.
     */
    init {
        playerConfig.resetConfigState()
    }

    @VisibleForTesting
    val playerListeners: PlayerListenerContainer = PlayerListenerContainer()
    private val screenListeners: ScreenListenerContainer = ScreenListenerContainer()
    private val errorListeners: ExternalSubtitleErrorListenerContainer = ExternalSubtitleErrorListenerContainer()
    private var currentScreenMode: ScreenMode = ScreenMode()
    /**
     * Has to exist before the second init block, which writes the XML subtitle attributes into it;
     * Kotlin runs property initialisers and init blocks in declaration order.
     */
    private var subtitleStylingHelper: SubtitleStylingHelper = createSubtitleStylingHelper()
    /**
     * Failover URLs still left for the current item; requestDrmAndPlay takes one from the front
     * for each retry.
     */
    private var drmUrls: MutableList<String> = ArrayList()

    /**
     * Fills the player view with no gravity; the same params are used for the render view added in
     * setupNexPlayer and the one built by the render-view factory.
     */
    private var videoLayoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT).apply {
        gravity = 0
    }

    /**
     * The same listener instance is used both to request and to abandon focus, since AudioManager
     * matches an abandon to its request by listener.
     */
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener = CustomAudioFocusChangeListener(this)

    /** Held here because the listener container only holds its listeners weakly. */
    private val drmErrorListener: PlayerListener = createDrmErrorListener()

    /**
     * Runs at construction, before start, so XML styling and the DRM error listener are in place
     * for the first item.
     */
    init {
        extractSubtitleAttributes(context, attrs)
        addListener(drmErrorListener)
    }

    /**
     * Copies styling from XML into subtitleStylingHelper and the margin fields, and does nothing
     * without attrs. Colours, typeface and text height are applied only when present, while
     * margins, padding and alignment always get a value. The typed array is recycled in finally
     * even when reading throws.
     */
    private fun extractSubtitleAttributes(context: Context, attrs: AttributeSet?) {
        "SUB extractSubtitleAttributes() called with: context = [$context], attrs = [$attrs]"
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Player)
            try {
                if (typedArray.hasValue(R.styleable.Player_spfSubtitleTextColor)) {
                    subtitleStylingHelper.setTextColor(typedArray.getColor(R.styleable.Player_spfSubtitleTextColor, -1))
                }
                if (typedArray.hasValue(R.styleable.Player_spfSubtitleBackgroundColor)) {
                    // The background colour is validated first, and the helper receives the
                    // validated value.
                    subtitleColor.setValidatedColor(typedArray.getColor(R.styleable.Player_spfSubtitleBackgroundColor, -1))
                    subtitleStylingHelper.setBackgroundColor(subtitleColor.validatedColor)
                }
                if (typedArray.hasValue(R.styleable.Player_spfSubtitleTypefaceFamily)) {
                    subtitleFontFamily = typedArray.getString(R.styleable.Player_spfSubtitleTypefaceFamily)
                    subtitleStylingHelper.setSubtitleTypefaceString(subtitleFontFamily)
                }
                if (typedArray.hasValue(R.styleable.Player_spfSubtitleTextHeight)) {
                    // -1 is the default when reading fails, so a dimension that resolves to
                    // exactly -1 is skipped; any other value is converted from pixels to dp before
                    // it is stored.
                    val textHeight = typedArray.getDimension(R.styleable.Player_spfSubtitleTextHeight, -1.0f)
                    if (textHeight != -1.0f) {
                        subtitleStylingHelper.setTextHeight(pxToDp(textHeight))
                    }
                }
                subtitleMarginBottom = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginBottom, 10)
                subtitleMarginTop = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginTop, 10)
                subtitleMarginRight = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginRight, 10)
                subtitleMarginLeft = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginLeft, 10)
                // The default of 10 is the same value setupFillVideoMode treats as "offset not
                // set".
                subtitleAlignOffset = typedArray.getDimensionPixelOffset(R.styleable.Player_spfSubtitleAlignToBottomOfFillMode, 10)
                val paddingTop = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleTextPaddingTop, 0)
                val paddingBottom = typedArray.getDimensionPixelSize(R.styleable.Player_spfSubtitleTextPaddingBottom, 0)
                subtitleStylingHelper.setWindowMargins(subtitleMarginLeft, subtitleMarginTop, subtitleMarginRight, subtitleMarginBottom)
                subtitleStylingHelper.setVerticalTextPadding(paddingTop, paddingBottom)
                alignSubtitleToPlayer = typedArray.getBoolean(R.styleable.Player_spfSubtitleAlignToBottomOfPlayer, false)
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Divides by display density; for example 48 px at density 3.0 gives 16 dp.
     */
    private fun pxToDp(px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    /**
     * Reads mainHandler, so start creates the handler before calling this.
     */
    private fun createDrmProxy(context: Context): DRMProxy {
        return DRMProxy(context, mainHandler)
    }

    private fun createEventBoundaryDetector(config: PlayerConfigBase): LinearEventBoundaryDetector {
        return LinearEventBoundaryDetectorImpl(config)
    }

    /**
     * Builds the engine stack in a fixed order: the main handler first, since the DRM proxy,
     * notifiers and render view use it, then the engine load, DRM proxy, engine wrapper, notifiers
     * and boundary detector, and setupNexPlayer last because it needs the wrapper and the handler.
     * Returns false when the engine fails to load or setup fails. In edit mode only a renderer is
     * created and the result is false.
     */
    fun start(): Boolean {
        // Reset on every call, including the repeated starts made through isStarted.
        playerState = PlayerState.INACTIVE
        if (!isInEditMode) {
            mainHandler = createMainHandler()
            if (loadPlayerEngine()) {
                drmProxy = createDrmProxy(playerContext)
                drmProxy.setPlayerListener(playerListeners)
                nexPlayerWrapper = createNexPlayerWrapper()
                listenerNotifier = createListenerNotifier()
                screenListenerNotifier = createScreenListenerNotifier()
                eventBoundaryDetector = createEventBoundaryDetector(playerConfig)
                eventBoundaryDetector.setup(this, this)
                if (setupNexPlayer()) {
                    return true
                }
            }
        } else {
            videoRenderer = createVideoRendererInterface()
        }
        return false
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createListenerNotifier(): PlayerListenerNotificationHelper {
        return PlayerListenerNotificationHelper(playerListeners, mainHandler)
    }

    private fun createScreenListenerNotifier(): PlayerScreenListenerNotificationHelper {
        return PlayerScreenListenerNotificationHelper(screenListeners, mainHandler)
    }

    /**
     * Cancels any waiting play request and stops. If the state is not yet INACTIVE, the release is
     * left to setPlayerState through pendingShutdown; otherwise resources are released here.
     */
    override fun shutdown() {
        playbackQueued = false
        stop()
        if (playerState != PlayerState.INACTIVE) {
            pendingShutdown = true
            return
        }
        resetState()
    }

    /**
     * Releases the engine and clears all params and event data, so a later start begins with no
     * previous item.
     */
    private fun resetState() {
        releasePlayer()
        playbackParams = null
        savedPlaybackParams = null
        queuedPlaybackParams = null
        eventData = null
    }

    override fun addListener(listener: PlayerListener) {
        playerListeners.addListener(listener)
    }

    override fun removeListener(listener: AbstractPlayerListener) {
        playerListeners.removeListener(listener)
    }

    override fun addSubtitleErrorCallback(callback: TTMLLibErrorCallback) {
        errorListeners.addListener(callback)
    }

    override fun removeSubtitleErrorCallback(callback: TTMLLibErrorCallback) {
        errorListeners.removeListener(callback)
    }

    /**
     * Throws before start has succeeded. Otherwise the params are queued: from INACTIVE they start
     * at once; otherwise the first waiting request sets playbackQueued and stops the current
     * stream unless it is already finishing. The queue is drained by stop or by the closed state
     * in onStateChanged, and later calls made while waiting only replace the queued params.
     */
    override fun play2(params: PlaybackParams) {
        "play() called with: playbackParams = [$params]"
        if (!isNexPlayerReady) {
            throw PlayerNotInitializedException()
        }
        queuedPlaybackParams = params
        if (playerState == PlayerState.INACTIVE) {
            startQueuedPlayback()
            return
        }
        if (!playbackQueued) {
            "Waiting for Player to close before playing " + queuedPlaybackParams!!.url
            playbackQueued = true
            if (playerState != PlayerState.PLAYBACK_FINISHING) {
                stop()
            }
        }
    }

    /**
     * Asks for audio focus once per resumeOnFocus, and only when the window gains focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus && resumeOnFocus) {
            resumeOnFocus = false
            requestAudioFocus()
        }
    }

    /**
     * Unmutes when focus is granted and mutes otherwise; a denied request silences playback but
     * does not stop it.
     */
    fun requestAudioFocus() {
        if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            unmute()
            return
        }
        mute()
    }

    /**
     * Mutes only when the abandon request is granted.
     */
    fun abandonAudioFocus() {
        if (audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mute()
        }
    }

    /**
     * Sets the output volume of the player, from 0 to 1.
     */
    override fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        // Ignored before the engine is ready. The value is also kept in playbackVolume, so
        // setVolume(0.4f), then mute, then unmute plays at 0.4 again.
        if (isNexPlayerReady) {
            nexPlayerWrapper!!.setVolume(volume)
            playbackVolume = volume
        }
    }

    override fun mute() {
        if (isNexPlayerReady) {
            // Sets the engine to volumeMin and leaves playbackVolume untouched, so unmute can
            // restore it.
            nexPlayerWrapper!!.setVolume(volumeMin)
            listenerNotifier.notifyMuteChanged(true, false)
        }
    }

    override fun unmute() {
        if (isNexPlayerReady) {
            nexPlayerWrapper!!.setVolume(playbackVolume)
            listenerNotifier.notifyMuteChanged(false, false)
        }
    }

    /**
     * Acts on the raw engine state. In states 3 and 4 it stops the engine and DRM and leaves queue
     * handling to the later stop and close callbacks. With an open or start in flight it only
     * marks PLAYBACK_FINISHING. In any other state it goes straight to INACTIVE, resets the
     * partial config, stops DRM and the boundary detector, drops audio focus and starts any queued
     * item.
     */
    override fun stop() {
        if (isNexPlayerReady) {
            "stop() called. NexPlayer state: $nexStateName"
            if (nexPlayerWrapper?.getState2() == 3 || nexPlayerWrapper?.getState2() == 4) {
                stopDrmAndPlayer()
                return
            }
            // An open or start is still in flight, so stopping now cannot act on it. Marking
            // PLAYBACK_FINISHING makes handleOpened or handleStreamingError stop the stream when
            // that command completes.
            if (isOpenPending() || isStartPending()) {
                setPlayerState(PlayerState.PLAYBACK_FINISHING)
                return
            }
            setPlayerState(PlayerState.INACTIVE)
            playerConfig.resetPartialConfigState()
            drmProxy.stopVideo()
            eventBoundaryDetector.stop()
            abandonAudioFocus()
            processQueuedParams()
        }
    }

    /**
     * True while this class waits for an open it requested and the engine still reports raw state
     * 1.
     */
    private fun isOpenPending(): Boolean {
        return playerState == PlayerState.PLAYBACK_INITIATED && nexPlayerWrapper?.getState2() == 1
    }

    /**
     * True after handleOpened set STREAMING while the engine still reports raw state 2.
     */
    private fun isStartPending(): Boolean {
        return playerState == PlayerState.STREAMING && nexPlayerWrapper?.getState2() == 2
    }

    /**
     * Does nothing when the engine gives no seekable range. Live targets are offset by
     * lastSeekPosition. Seekable content passes a target up to the range end to the engine's seek,
     * and non-seekable content restarts at the target with start2. Subtitles then follow the new
     * position: an external handler seeks, otherwise the embedded captions are cleared.
     */
    override fun seekTo(position: Long, isUserSeek: Boolean) {
        if (isNexPlayerReady) {
            val contentInfo = nexPlayerWrapper!!.getContentInfo()
            val seekableRange = nexPlayerWrapper!!.getSeekableRangeInfo()
            if (seekableRange != null) {
                val seekableEnd = seekableRange[1]
                var seekPosition = position.toInt()
                if (isLiveStream) {
                    seekPosition += lastSeekPosition.toInt()
                }
                if (contentInfo.mIsSeekable > 0) {
                    if (seekPosition <= seekableEnd) {
                        "$seekPosition is less than externalPDBufferDuration : $seekableEnd"
                        val result = nexPlayerWrapper!!.seek(seekPosition, false)
                        if (result != 0) {
                            "seek returns $result"
                        }
                    } else {
                        // Past the seekable end, a VOD item is treated as finished: playback stops
                        // and listeners get completion with the duration. Live and time-shift
                        // streams ignore such a seek.
                        if (!isLiveStream && !isTimeShift) {
                            stopDrmAndPlayer()
                            listenerNotifier.notifyComplete(duration.toInt())
                        }
                        "External PD, Out of seekable range. position:$seekPosition, externalPDBufferDuration :$seekableEnd"
                    }
                } else {
                    nexPlayerWrapper!!.start2(seekPosition)
                }
                if (subtitleStreamHandler != null) {
                    subtitleStreamHandler!!.seek(seekPosition)
                    return
                }
                subtitleStylingHelper.clearCaptions()
            }
        }
    }

    /**
     * Pauses only content the engine marks as pausable, and only in raw states 3 or 4; content
     * that cannot be paused is stopped instead. PAUSED is reported once the engine confirms the
     * command in onAsyncCmdComplete.
     */
    override fun pause() {
        if (isNexPlayerReady) {
            if (nexPlayerWrapper!!.getContentInfo().mIsPausable == 1) {
                when (nexPlayerWrapper!!.getState2()) {
                    3, 4 -> nexPlayerWrapper!!.pause()
                }
                return
            }
            stop()
        }
    }

    /**
     * Marks PLAYBACK_FINISHING first, so engine callbacks that arrive meanwhile (handleOpened,
     * handleStreamingError) stop rather than play. It then stops external subtitles, calls the
     * engine's stop only when the raw state is above 2, and stops the boundary detector; the
     * engine's stop completion later reaches handleStopped, which closes it.
     */
    private fun stopPlaybackInternal() {
        setPlayerState(PlayerState.PLAYBACK_FINISHING)
        playerConfig.resetPartialConfigState()
        abandonAudioFocus()
        if (hasExternalSubtitles) {
            subtitleStreamHandler!!.stop()
        }
        val wrapper = nexPlayerWrapper

        wrapper?.apply {
            if (getState2() > 2) {
                nexPlayerWrapper!!.stop2()
            }
        }
        eventBoundaryDetector.stop()
    }

    /**
     * True only when a handler exists and the current params carry a subtitle path, so an item
     * without subtitles never starts or stops a handler.
     */
    private val hasExternalSubtitles: Boolean
        get() = subtitleStreamHandler != null && playbackParams?.hasSubtitlePath() == true

    /**
     * Looked up from playerContext on each access.
     */
    private val audioManager: AudioManager
        get() = playerContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Posted to the main thread. In raw state 4 the engine resumes; in any other state it gets
     * start2 with position 0, the same call startStreaming makes with the item's play position.
     */
    override fun resume() {
        if (isNexPlayerReady) {
            if (nexPlayerWrapper!!.getState2() == 4) {
                postToMainHandler(Runnable { nexPlayerWrapper!!.resume() })
                return
            }
            postToMainHandler(Runnable { nexPlayerWrapper!!.start2(0) })
        }
    }

    override fun getConfig(): PlayerConfigInterface = playerConfig

    override fun getScreen(): PlayerScreenInterface = this

    override fun getSubtitleAppearance(): PlayerSubtitleAppearanceInterface = this

    /**
     * Both getters return 0 when there is no engine wrapper.
     */
    override fun getCurrentPosition(): Long = nexPlayerWrapper?.getCurrentPosition()?.toLong() ?: 0L

    override fun getDuration(): Long = nexPlayerWrapper?.getContentInfoInt2(1)?.toLong() ?: 0L

    /**
     * The bridge asks this once the config and listeners are set, so a player not yet started
     * (or shut down since) starts here.
     */
    override fun isStarted(): Boolean {
        return isNexPlayerReady || start()
    }

    /**
     * Decided only by the current params: true when they describe main content, false before any
     * play and after shutdown.
     */
    override fun isPrepared(): Boolean {
        return playbackParams?.isMainContent ?: false
    }

    /**
     * Empty until the engine is ready; the result is a read-only copy of the collected list.
     */
    override fun getVideoStreams(): List<StreamMetaData> {
        val streams: MutableList<StreamMetaData> = ArrayList()
        if (isNexPlayerReady) {
            val contentInfo = nexPlayerWrapper!!.getContentInfo()
            NexStreamInformationHelper.collectStreams(streams, 1, contentInfo)
        }
        return streams.toList()
    }

    /**
     * While an event is active, audio tracks are narrowed to its languages; onEventBoundaryChanged
     * clears eventData before calling this, so its check sees every track.
     */
    override fun getAudioStreams(): List<StreamMetaData> {
        var streams: MutableList<StreamMetaData> = ArrayList()
        if (isNexPlayerReady) {
            val contentInfo = nexPlayerWrapper!!.getContentInfo()
            NexStreamInformationHelper.collectStreams(streams, 0, contentInfo)
        }
        if (streams.isNotEmpty() && eventData != null) {
            streams = StreamMetaDataFilter(streams).filterByLanguage(eventData!!.audioLanguages).toMutableList()
        }
        return streams.toList()
    }

    /**
     * Filtered by the event's subtitle languages in the same way as the audio streams.
     */
    override fun getSubtitleStreams(): List<StreamMetaData> {
        var streams: MutableList<StreamMetaData> = ArrayList()
        if (isNexPlayerReady) {
            val contentInfo = nexPlayerWrapper!!.getContentInfo()
            NexStreamInformationHelper.collectStreams(streams, 2, contentInfo)
        }
        if (streams.isNotEmpty() && eventData != null) {
            streams = StreamMetaDataFilter(streams).filterByLanguage(eventData!!.subtitleLanguages).toMutableList()
        }
        return streams.toList()
    }

    /**
     * Each selector puts its id in its own argument position of setMediaStream and -1 in the other
     * three.
     */
    fun selectVideoStream(streamId: Int) {
        if (isNexPlayerReady) {
            nexPlayerWrapper!!.setMediaStream(-1, -1, streamId, -1)
        }
    }

    fun selectAudioStream(streamId: Int) {
        if (isNexPlayerReady) {
            nexPlayerWrapper!!.setMediaStream(streamId, -1, -1, -1)
        }
    }

    fun selectSubtitleStream(streamId: Int) {
        if (isNexPlayerReady) {
            nexPlayerWrapper!!.setMediaStream(-1, streamId, -1, -1)
        }
    }

    /**
     * The factory picks the handler implementation; only TTML is requested in this file.
     */
    private fun createSubtitleHandler(type: SubtitleType): ExternalSubtitleStreamHandler? {
        return ExternalSubtitleStreamHandlerFactory.createHandler(type)
    }

    /**
     * Records the request first so it also applies to later items; an external handler gets forced
     * display, otherwise the embedded caption helper is shown.
     */
    fun showSubtitles() {
        subtitlesRequested = true
        if (subtitleStreamHandler != null) {
            subtitleStreamHandler!!.enableForcedDisplay()
            return
        }
        subtitleStylingHelper.showSubtitles()
    }

    fun hideSubtitles() {
        subtitlesRequested = false
        if (subtitleStreamHandler != null) {
            subtitleStreamHandler!!.disableForcedDisplay()
            return
        }
        subtitleStylingHelper.hideSubtitles()
    }

    /**
     * Animates only once screenModeDeferred is set, so modes applied before the first render take
     * effect at once. The mode is stored and applied again on size, orientation and video-size
     * changes.
     */
    override fun setScreenMode2(screenMode: ScreenMode) {
        "setScreenMode() called with: screenMode = [$screenMode]"
        if (screenModeDeferred) {
            ViewLayoutAnimation.animateOnPreDraw(videoRenderView, this, animationDuration)
        }
        applyScreenMode(screenMode, width, height)
        currentScreenMode = screenMode
    }

    /**
     * A null mode leaves the layout as it is; every type other than FILL_SCREEN is laid out like
     * FIT_VIDEO.
     */
    private fun applyScreenMode(mode: ScreenMode?, screenWidth: Int, screenHeight: Int) {
        if (mode != null) {
            when (mode.screenModeType) {
                ScreenModeType.FILL_SCREEN -> setupFillVideoMode(mode.scaleFactor, screenWidth, screenHeight)
                ScreenModeType.FIT_VIDEO -> setupFitVideoMode(mode.scaleFactor, screenWidth, screenHeight)
                else -> setupFitVideoMode(mode.scaleFactor, screenWidth, screenHeight)
            }
        }
    }

    override fun getScreenMode(): ScreenMode = currentScreenMode

    override fun getViewWidth(): Int = width

    override fun getViewHeight(): Int = height

    override fun addScreenListener(listener: PlayerScreenListener) {
        screenListeners.addListener(listener)
    }

    override fun removeScreenListener(listener: PlayerScreenListener) {
        screenListeners.removeListener(listener)
    }

    /**
     * renderViewEnabled is read when the renderer is created and at the first render, so clearing
     * it later only affects what happens after that.
     */
    fun disableScreenModeAnimation() {
        renderViewEnabled = false
    }

    @Deprecated("")
    fun enableDeprecatedRenderFlag() {
        deprecatedRenderFlag = true
    }

    fun isVideoRenderEnabled(): Boolean {
        return videoRenderEnabled
    }

    /**
     * Also forwarded to the current renderer; a new renderer reads the field when it is created.
     */
    fun setVideoRenderEnabled(enabled: Boolean) {
        videoRenderEnabled = enabled
        videoRenderer?.setScreenKeepOn(enabled)
    }

    /**
     * Tears down in order: close an open stream, release the AL factory, subtitle handler and
     * render views, then the engine, whose wrapper is nulled. Pending main-thread runnables and
     * notifier callbacks are dropped last. Does nothing unless the engine is ready.
     */
    private fun releasePlayer() {
        if (isNexPlayerReady) {
            closeIfOpened()
            releaseNexALFactory()
            releaseExternalSubtitleHandler()
            releaseVideoRenderView()
            releaseNexPlayer()
            playerConfig.reset()
            mainHandler?.removeCallbacksAndMessages(null)
            listenerNotifier.clearCallbacks()
        }
    }

    /**
     * Closes only when the raw state is above 1; onStateChanged treats state 1 as closed.
     */
    private fun closeIfOpened() {
        if (nexPlayerWrapper != null && nexPlayerWrapper!!.getState2() > 1) {
            closeNexPlayer()
        }
    }

    /**
     * Records the engine's last state for the fallbacks, closes if needed and releases. The
     * wrapper is nulled in finally even if release throws, which also makes isNexPlayerReady
     * false.
     */
    private fun releaseNexPlayer() {
        "releaseNexPlayer: state = $nexStateName"
        try {
            if (nexPlayerWrapper != null) {
                lastNexState = nexPlayerWrapper!!.getState2()
                closeIfOpened()
                nexPlayerWrapper!!.release()
            }
        } catch (e: Exception) {
            "releaseNexPlayer(): Exception while releasing resources: " + e.message
        } finally {
            nexPlayerWrapper = null
        }
    }

    private fun releaseNexALFactory() {
        "releaseNexALFactory: state = $nexStateName"
        try {
            if (nexAlFactoryWrapper != null) {
                nexAlFactoryWrapper!!.release()
            }
        } catch (e: Exception) {
            "releaseNexALFactory(): Exception while releasing resources: " + e.message
        }
    }

    private fun releaseExternalSubtitleHandler() {
        "releaseExternalSubtitleHandler: state = $nexStateName"
        try {
            if (subtitleStreamHandler != null) {
                subtitleStreamHandler!!.release()
            }
        } catch (e: Exception) {
            "releaseExternalSubtitleHandler(): Exception while releasing resources: " + e.message
        }
    }

    /**
     * Both views are removed from this layout before the renderer itself is released.
     */
    private fun releaseVideoRenderView() {
        "releaseVideoRenderView: state = $nexStateName"
        try {
            if (captionRenderer != null) {
                removeView(captionRenderer)
            }
            if (videoRenderer != null) {
                removeView(videoRenderView)
                videoRenderer!!.release()
            }
        } catch (e: Exception) {
            "releaseVideoRenderView(): Exception while releasing resources: " + e.message
        }
    }

    /**
     * Notifies CLOSING and reads the raw state before asking the engine to close. Any throwable
     * from close2 is printed and swallowed, so the direct state report below still runs.
     */
    internal fun closeNexPlayer() {
        listenerNotifier.notifyPlaybackState(PlaybackState.CLOSING)
        val state = nexPlayerWrapper?.getState2() ?: lastNexState
        try {
            "closeNexPlayer: state = $nexStateName"
            if (nexPlayerWrapper != null) {
                nexPlayerWrapper!!.close2()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        val wrapper = nexPlayerWrapper
        // Already closed: report the closed state directly.
        if (wrapper != null && state == 1) {
            // Calling onStateChanged here runs the same INACTIVE, failover and queue handling that
            // an engine transition would.
            onStateChanged(wrapper.player, 1, 1)
        }
    }

    /**
     * Opens [uri] in NexPlayer, closing a stream that is already open first.
     *
     * @param uri URI to playback
     */
    private fun playUri(uri: String) {
        currentUrl = uri
        if (isNexPlayerReady) {
            "playURI state = $nexStateName"
            if (currentUrl != null) {
                // Audio focus is requested before opening, which unmutes or mutes depending on the
                // grant, and an engine left in raw state 2 is closed first.
                requestAudioFocus()
                if (nexPlayerWrapper!!.getState2() == 2) {
                    nexPlayerWrapper!!.close2()
                }
                // Applied before open2 so the stream config affects this open.
                playerConfig.applyStreamConfig()

                videoRenderView?.apply {
                    // Undoes the INVISIBLE that clearCanvas may have set after the previous stop.
                    visibility = View.VISIBLE
                }
                "opening $uri"
                listenerNotifier.notifyPlaybackState(PlaybackState.OPENING)
                // Asynchronous: success or failure comes back through onAsyncCmdComplete to
                // handleOpenResult.
                nexPlayerWrapper!!.open2(currentUrl, null, null, 1, 0)
            }
        }
    }

    private fun setBufferSize(bandwidth: Int) {
        // Negative targets are clamped: -5 becomes 0, while 2000000 passes through as 2000000L.
        playerConfig.setStartNearestBandwidth(0.coerceAtLeast(bandwidth).toLong())
    }

    /**
     * Passes a non-empty TimedID3 key to the player config.
     *
     * @param licenseKey the NexPlayer TimedID3 key
     */
    private fun setLicenseKey(licenseKey: String?) {
        if (licenseKey != null && licenseKey.isNotEmpty()) {
            playerConfig.setTimedId3Key(licenseKey)
        }
    }

    override fun getPlayerVersion(): String {
        val version: String? = if (nexPlayerWrapper != null) {
            val major = nexPlayerWrapper!!.getVersion(0)
            val minor = nexPlayerWrapper!!.getVersion(1)
            val patch = nexPlayerWrapper!!.getVersion(2)
            major.toString() + "." + minor + "." + patch + "." + nexPlayerWrapper!!.getVersion(3)
        } else {
            null
        }
        return version ?: ""
    }

    fun notifyCustomData(data: Map<String, Any>) {
        listenerNotifier.notifyCustomData(data)
    }

    override fun setSubtitleTextColor(@ColorInt color: Int) {
        subtitleStylingHelper.setTextColor(color)
    }

    override fun setSubtitleBackgroundColor(@ColorInt color: Int) {
        subtitleColor.setValidatedColor(color)
        subtitleStylingHelper.setBackgroundColor(color)
        subtitleStreamHandler?.setTextColor(subtitleColor.validatedColor)
    }

    override fun setSubtitleFontFamily(fontFamily: String) {
        subtitleFontFamily = fontFamily
        subtitleStylingHelper.setSubtitleTypefaceString(subtitleFontFamily)
        subtitleStreamHandler?.setFontName(subtitleFontFamily)
    }

    override fun setSubtitleTypeface(typeface: Typeface) {
        subtitleTypeface = typeface
        subtitleStylingHelper.setSubtitleTypeface(subtitleTypeface)
        subtitleStreamHandler?.setTypeface(subtitleTypeface)
    }

    fun setSubtitleTextHeight(height: Float) {
        subtitleStylingHelper.setTextHeight(height)
    }

    override fun moveSubtitleVertically(offset: Int) {
        subtitleStylingHelper.moveSubtitleVertically(offset)
        subtitleStreamHandler?.moveSubtitleVertically(offset)
    }

    fun setSubtitleTextPadding(top: Int, bottom: Int) {
        subtitleStylingHelper.setVerticalTextPadding(top, bottom)
    }

    /**
     * Describes the device and whether it can use the native decoder.
     *
     * @return a string
     */
    override fun getSessionId(): String? {
        val platformManufacturer = NexSystemInfo.getPlatformInfo()
        val model = Build.MODEL
        val device = NexALFactory.canUseNativeDecoder(model, platformManufacturer)
        val info = StringBuilder("sdkInfo: ").append(platformManufacturer).append(", model: ").append(model).append(", canUseNativeDecoder: ").append(device)
                .append(" (")
        // Each decoder result gets a fixed description; any value outside 0 to 2 is described as
        // unknown.
        when (device) {
            0 -> info.append("Don't support H/W codecs ")
            1 -> info.append("Expected to support H/W codecs")
            2 -> info.append("Verified to support")
            else -> info.append("Unknown!!")
        }
        return info.append(')').toString()
    }

    private fun loadPlayerEngine(): Boolean {
        // Loads the engine into the app's data directory and reports whether loading succeeded;
        // start goes no further on false.
        PlayerEnginePreLoader.preload(playerContext.applicationInfo.dataDir + "/", playerContext, 3)
        return PlayerEnginePreLoader.isLoaded()
    }

    private fun readLicense(): String {
        val `is`: InputStream
        try {
            // Read from the app's assets; a missing file ends start with a RuntimeException rather
            // than a false result.
            `is` = playerContext.assets.open("nexplayer_license.xml")
            return FilesUtil.readText(`is`)
        } catch (e: IOException) {
            throw RuntimeException("Could not find NexPlayer license! Add a file called 'nexplayer_license.xml', to your assets folder.")
        }

    }

    private fun setupEditModeRenderer(): Boolean {
        videoRenderer = createVideoRendererInterface()
        return true
    }

    /**
     * Needs the wrapper and main handler from start. Returns false when no renderer is created,
     * the AL factory fails to init or the engine's init2 fails. On success the license, factory
     * and a random app id are set before init2, the main config after it, and this player becomes
     * the engine and renderer listener before the render view is added.
     */
    private fun setupNexPlayer(): Boolean {
        val sessionDescriptor = getSessionId()!!

        videoRenderer = createVideoRendererInterface()

        if (videoRenderer != null) {
            nexAlFactoryWrapper = createNexALFactoryWrapper()
            playerConfig.setPlayerWrapper(nexPlayerWrapper)
            "setupVideoRenderer state = $nexStateName"

            val loglevel = playerConfig.logLevel
            NexPlayerLogLevel.getUnsetLevel()
            val message = StringBuilder("PlayerLogLevel = ").append(loglevel).append(": NexALFactory initialized with log level -1")

            val pixelMapper = PixelFormatHelper(context)
            if (nexPlayerWrapper != null && nexAlFactoryWrapper!!.init(playerContext, Build.MODEL, Build.MODEL, -1, pixelMapper.pixelFormat)) {
                nexPlayerWrapper!!.setLicenseBuffer2(readLicense())
                nexPlayerWrapper!!.setNexALFactory2(nexAlFactoryWrapper!!.nexALFactory)
                // A new random id is generated on every setup.
                val appUniqueId = UUID.randomUUID().toString()
                nexAlFactoryWrapper!!.setAppUniqueCode(appUniqueId)
                if (!nexPlayerWrapper!!.init2(playerContext, -1)) {
                    return false
                }

                // The main config is applied only once init2 has succeeded.
                playerConfig.applyMainConfig()

                nexPlayerWrapper!!.setListener2(this)
                Log.w("SPF_PLAYER", "setListener Done. ")
                // Styling set before start is pushed to the helper now that setup has succeeded.
                subtitleStylingHelper.applyPendingSettings()

                videoRenderer!!.setListener(this)
                val renderView = videoRenderView
                if (renderView != null) {
                    addView(renderView, videoLayoutParams)
                    renderView.visibility = View.VISIBLE
                }
            } else {
                return false
            }
            // Reached only after a successful init; the loopback entry is installed on every
            // setup.
            addNetAddressTable()
            return true
        }
        return false
    }

    private fun resetSubtitleStyling() {
        subtitleStylingHelper.applyPendingSettings()
    }

    /**
     * Pushes the stored colour, font name and typeface into a newly created external handler,
     * since the public setters only reach a handler that already exists; each one is skipped while
     * unset.
     */
    private fun applySubtitleStyling() {
        if (subtitleColor.isColorSet) {
            subtitleStreamHandler!!.setTextColor(subtitleColor.validatedColor)
        }
        if (subtitleFontFamily?.length ?: 0 > 0)
            subtitleStreamHandler!!.setFontName(subtitleFontFamily)

        if (subtitleTypeface != null) {
            subtitleStreamHandler!!.setTypeface(subtitleTypeface)
        }
    }

    private fun createNexALFactoryWrapper(): NexALFactoryWrapper {
        return NexALFactoryWrapper()
    }

    private fun createNexPlayerWrapper(): NexPlayerWrapper {
        return NexPlayerWrapper()
    }

    private val videoRenderView: ViewGroup?
        get() {
            return videoRenderer?.videoContainer
        }

    private fun createSubtitleStylingHelper(): SubtitleStylingHelper {
        return SubtitleStylingHelper()
    }

    /**
     * Reads nexPlayerWrapper, mainHandler and the render flags at call time, so in start it has to
     * follow their creation.
     */
    private fun createVideoRendererInterface(): SkyVideoRendererInterface? {
        val factory = RenderViewFactory()
        val factoryWrapper = NexVideoRendererWrapper(context)
        return RenderViewFactory.createRenderView(context, nexPlayerWrapper, mainHandler, videoLayoutParams, factoryWrapper, renderViewEnabled,
                deprecatedRenderFlag, videoRenderEnabled)
    }

    /**
     * Requires start to have created mainHandler.
     */
    private fun postToMainHandler(runnable: Runnable?) {
        mainHandler!!.post(runnable!!)
    }

    /**
     * Maps the host name localhost to the loopback address for the engine.
     */
    private fun addNetAddressTable() {
        val addressTable = NexNetAddrTable()
        addressTable.addEntry("localhost", localhostAddress)
        nexPlayerWrapper?.setNetAddrTable2(addressTable, 1)
    }

    /**
     * Scales by the smaller of the two view-to-video ratios, so the whole video fits, then
     * multiplies by the caller's factor. A 1080x1920 view with 1920x1080 video gives ratios 0.5625
     * and 1.78, so 0.5625 is used. Nothing is scaled while the renderer reports a zero dimension,
     * but the XML margins are still applied again.
     */
    private fun setupFitVideoMode(customScaleFactor: Float, screenWidth: Int, screenHeight: Int) {
        "setupFitVideoMode() called with: customScaleFactor = [" + customScaleFactor + "], screenWidth = [" + screenWidth + "], screenHeight = [" + screenHeight + "]"
        if (alignSubtitleToPlayer) {
            subtitleStylingHelper.setVideoSizeInformation(width, height, width, height, 0, 0)
        }

        subtitleStylingHelper.setWindowMargins(subtitleMarginLeft, subtitleMarginTop, subtitleMarginRight, subtitleMarginBottom)
        videoRenderer?.apply {
            val videoSize = videoSize2
            if (videoSize.x != 0 && videoSize.y != 0) {
                val widthScaleFactor = screenWidth.toFloat() / videoSize.x
                val heightScaleFactor = screenHeight.toFloat() / videoSize.y
                val scaleFactor = widthScaleFactor.coerceAtMost(heightScaleFactor) * customScaleFactor
                val scaleMessage = StringBuilder("screenWidth = ").append(screenWidth)
                        .append(" ,screenHeight = ").append(screenHeight)
                        .append(" ,videoWidth = ").append(videoSize.x)
                        .append(" ,videoHeight = ").append(videoSize.y)
                        .append(" ,scale calculated as: ").append(scaleFactor)
                subtitleStylingHelper.clearCaptions()
                scaleVideoView2(screenWidth, screenHeight, videoSize, scaleFactor)
            }
        }
    }

    /**
     * Uses the larger ratio, so the video covers the view and overflows on one axis; the same
     * 1080x1920 view and 1920x1080 video give 1.78. Returns early without a renderer, and in
     * landscape it uses subtitleAlignOffset as the bottom margin when XML set it.
     */
    private fun setupFillVideoMode(customScaleFactor: Float, screenWidth: Int, screenHeight: Int) {
        "setupFillVideoMode() called with: customScaleFactor = [" + customScaleFactor + "], screenWidth = [" + screenWidth + "], screenHeight = [" + screenHeight + "]"
        val videoSize = videoRenderer?.videoSize2 ?: return
        if (videoSize.x != 0 && videoSize.y != 0) {
            val widthScaleFactor = screenWidth.toFloat() / videoSize.x
            val heightScaleFactor = screenHeight.toFloat() / videoSize.y
            val scaleFactor = widthScaleFactor.coerceAtLeast(heightScaleFactor) * customScaleFactor
            val scaleMessage = StringBuilder("screenWidth = ").append(screenWidth)
                    .append(" ,screenHeight = ").append(screenHeight)
                    .append(" ,videoWidth = ").append(videoSize.x)
                    .append(" ,videoHeight = ").append(videoSize.y)
                    .append(" ,scale calculated as: ").append(scaleFactor)
            if (alignSubtitleToPlayer) {
                subtitleStylingHelper.setVideoSizeInformation(width, height, width, height, 0, 0)
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && subtitleAlignOffset != 10) {
                subtitleStylingHelper.setWindowMargins(subtitleMarginLeft, subtitleMarginTop, subtitleMarginRight, subtitleAlignOffset)
            } else {
                subtitleStylingHelper.setWindowMargins(subtitleMarginLeft, subtitleMarginTop, subtitleMarginRight, subtitleMarginBottom)
            }
            videoRenderer!!.scaleVideoView2(screenWidth, screenHeight, videoSize, scaleFactor)
        }
    }

    /**
     * Waits for the next global layout, when width and height reflect the new orientation, before
     * updating sizes; the listener removes itself, so it runs once per orientation change.
     */
    private fun onConfigChanged(newConfig: Configuration) {
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    onSizeChanged()
                }
            })
        }
    }

    /**
     * Applies the current screen mode at the new size and reports both sizes to screen listeners.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        "onSizeChanged() called with: w = [$w], h = [$h], oldw = [$oldw], oldh = [$oldh]"
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChanged()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        "onLayout() called with: changed = [$changed], left = [$l], top = [$t], right = [$r], bottom = [$b]"
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * Applies the screen mode with the measured sizes before super measures the children, so the
     * render view is scaled for this pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        "onMeasure() called with: widthMeasureSpec = [$widthMeasureSpec], heightMeasureSpec = [$heightMeasureSpec]"
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val measureSpecMessage = String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d", widthSize, widthMode, heightSize, heightMode)
        applyScreenMode(currentScreenMode, widthSize, heightSize)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Called when the render view is first created; from then on setScreenMode2 animates, unless
     * animation was disabled.
     */
    override fun onFirstVideoRenderCreate() {
        applyScreenMode(currentScreenMode, width, height)
        screenModeDeferred = renderViewEnabled
        screenListenerNotifier!!.notifyVideoSizeChanged(videoSize, displayedVideoSize)
    }

    /**
     * Size of this player view; displayedVideoSize is the renderer's video size, and screen
     * listeners always receive both.
     */
    private val videoSize: VideoSize
        get() = VideoSize(width, height)

    private val displayedVideoSize: VideoSize
        get() = VideoSize(videoWidth, videoHeight)

    /**
     * Returns 0 without a renderer; the return inside apply leaves the getter itself.
     */
    private val videoWidth: Int
        get() {
            videoRenderer?.apply {
                return videoSize2.x
            }
            return 0
        }

    private val videoHeight: Int
        get() {
            videoRenderer?.apply {
                return videoSize2.y
            }
            return 0
        }

    override fun onVideoSizeChanged() {
        val videoSize = displayedVideoSize
        "onVideoSizeChanged (" + videoSize.width + ',' + videoSize.height + ')'
        applyScreenMode(currentScreenMode, width, height)
        screenListenerNotifier!!.notifyVideoSizeChanged(this.videoSize, videoSize)
    }

    override fun onDisplayedRectChanged() {
        screenListenerNotifier!!.notifyVideoSizeChanged(videoSize, displayedVideoSize)
    }

    /**
     * The notifier is still null before start, so the report is skipped then.
     */
    override fun onSizeChanged() {
        applyScreenMode(currentScreenMode, width, height)
        screenListenerNotifier?.apply {
            notifyVideoSizeChanged(videoSize, displayedVideoSize)
        }
    }

    /**
     * Ends the item: stops the stream and DRM and reports completion with the current duration.
     */
    override fun onEndOfContent(mp: NexPlayer) {
        if (isCurrentPlayer(mp)) {
            stopDrmAndPlayer()
            listenerNotifier.notifyComplete(duration.toInt())
        }
    }

    /**
     * Shared stop path: marks PLAYBACK_FINISHING, stops the engine, then stops DRM.
     */
    internal fun stopDrmAndPlayer() {
        stopPlaybackInternal()
        drmProxy.stopVideo()
    }

    private fun stopAndNotify() {
        stopDrmAndPlayer()
        listenerNotifier.notifyComplete(duration.toInt())
    }

    /**
     * Reports the current time and then a buffer update. For VOD the range runs from 0 to the
     * engine's buffer info; for live and time-shift it is the seekable range, whose start is kept
     * for seekTo.
     */
    override fun onTime(mp: NexPlayer, time: Int) {
        "onTime: $time"
        if (isCurrentPlayer(mp)) {
            listenerNotifier.notifyCurrentTime(time)
            if (!isLiveStream && !isTimeShift) {
                nexPlayerWrapper?.apply {
                    listenerNotifier.notifyBufferUpdate(0, getBufferInfo2(1, 3), time, 0)
                }
            } else {
                val seekable = nexPlayerWrapper!!.getSeekableRangeInfo()
                seekable?.apply {
                    listenerNotifier.notifyBufferUpdate(get(0).toInt(), get(1).toInt(), time, 0)
                    lastSeekPosition = get(0)
                }
            }
        }
    }

    /**
     * Only errors from the current engine count. The error is mapped with the current params and
     * handled on the main thread when failover is already active or no longer possible; with
     * failover possible but not active, nothing is done here. For an open failure,
     * handleOpenResult switches failover on first, so the posted handling closes the engine and
     * onStateChanged retries with the next URL.
     */
    override fun onError(player: NexPlayer, errCode: NexPlayer.NexErrorCode) {
        if (isCurrentPlayer(player)) {
            "onError NexPlayer state = $nexStateName"
            val code = errCode.integerCode
            val playbackErrorCode = NexPlayerErrorMapper.toPlaybackErrorCode(errCode, playbackParams)
            "onError: NexErrorCode: 0x" + Integer.toHexString(code) + " (" + errCode.name + ")  NexErrorCategory: " + errCode.category
            "onError: PlaybackErrorCode: $playbackErrorCode"
            if (failoverActivated || !canFailover()) {
                postToMainHandler(Runnable { handlePlaybackError(playbackErrorCode, code) })
            }
        }
    }

    /**
     * Order matters: PLAYBACK_FINISHING first so late callbacks stop rather than play, then the
     * error report and the stop, and finally the close that leads to onStateChanged.
     */
    private fun handlePlaybackError(errorCode: PlaybackErrorCode, nexErrorCode: Int) {
        setPlayerState(PlayerState.PLAYBACK_FINISHING)
        notifyPlaybackError(errorCode, nexErrorCode)
        stopAfterError()
        closeNexPlayer()
    }

    /**
     * Clears the previous caption first, then draws through this view's own renderer when aligned
     * to the player, or through the video renderer with the shared styling helper.
     */
    override fun onTextRenderRender(mp: NexPlayer, trackIndex: Int, textInfo: NexClosedCaption) {
        "onTextRenderRender() called with: mp = [" + mp + "], trackIndex = [" + trackIndex + "], textInfo = [" + textInfo + "]"
        subtitleStylingHelper.clearCaptions()
        if (alignSubtitleToPlayer) {
            renderSubtitle(textInfo)
            return
        }
        videoRenderer!!.setStylingHelper(subtitleStylingHelper)
        videoRenderer!!.renderSubtitle2(textInfo)
    }

    override fun onTimedMetaRenderRender(mp: NexPlayer, id3Tag: NexID3TagInformation) {
        val metaData = TimedMetaData()
        // Copies the ID3 tag into a fresh TimedMetaData for the listeners.
        NexPlayerID3TagHelper.populateMetaData(id3Tag, metaData)
        listenerNotifier.notifyTimedMetaData(metaData)
    }

    /**
     * Only the transition to raw state 1 is handled. The player becomes INACTIVE, which also runs
     * a pending shutdown; then either the next failover URL is requested, or the params are saved
     * as the previous item, CLOSED is reported and any queued play starts.
     */
    override fun onStateChanged(mp: NexPlayer, oldState: Int, newState: Int) {
        if (isCurrentPlayer(mp)) {
            "onStateChanged called (" + getNexStateName(oldState) + "->" + getNexStateName(newState) + ')'
            if (newState == 1) {
                setPlayerState(PlayerState.INACTIVE)
                if (failoverActivated) {
                    postToMainHandler(Runnable { requestDrmAndPlay() })
                    return
                }
                copySavedParams()

                listenerNotifier.notifyPlaybackState(PlaybackState.CLOSED)
                processQueuedParams()
            }
        }
    }

    override fun onSignalStatusChanged(mp: NexPlayer, statusType: Int, value: Int) {
        "onSignalStatusChanged called ($statusType->$value)"
        // statusType is not consulted; only the values 1 and 2 produce notifications.
        when (value) {

            1 -> listenerNotifier.notifyBufferStarted()

            2 -> listenerNotifier.notifyBufferEnded()
        }
    }

    /**
     * Dispatches completed engine commands by number: 1 and 2 go to the open handler, 5 and 6 to
     * the start handler, and 8 to the stop handler, while 9 and 10 update paused and notify
     * listeners. Every other command, 11 included, changes nothing.
     */
    override fun onAsyncCmdComplete(player: NexPlayer, cmd: Int, result: Int, param1: Int, param2: Int) {
        if (isCurrentPlayer(player)) {
            val asyncCompleteMessages = StringBuilder("onAsyncCmdComplete called mp: ").append(player).append(" cmd: ").append(cmd).append(" result: ").append(result)
            when (cmd) {

                1, 2 -> handleOpenResult(player, result)

                5, 6 -> handleStreamingResult(player, result)

                8 -> handleStopped()

                9 -> {
                    paused = true
                    listenerNotifier.notifyPlaybackState(PlaybackState.PAUSED)
                }

                10 -> {
                    paused = false
                    listenerNotifier.notifyPlaybackResumed()
                }

                11 -> "NEXPLAYER_ASYNC_CMD_SEEK Complete with seek position set to : $param1"
            }

            "[MAIN] onAsyncCmdComplete:$result"
        }

    }

    /**
     * Clears the subtitle or audio languages of [eventData] when they are set but the stream has
     * no matching tracks, then publishes it to the listeners.
     *
     * @param eventData currently playing event data
     */
    override fun onEventBoundaryChanged(eventData: EventData) {
        // Cleared first so the subtitleStreams and audioStreams getters below skip language
        // filtering and see every engine track.
        this.eventData = null
        var eventSubtitleIsEmpty = false
        var eventAudioIsEmpty = false
        // A language list is emptied when it names languages but the engine has no track of that
        // kind; for example, subtitle languages with zero subtitle tracks become an empty list.
        if (!eventData.subtitleLanguages.isEmpty()) {

            eventSubtitleIsEmpty = subtitleStreams.isEmpty()
        }

        if (eventData.audioLanguages.isNotEmpty()) {
            eventAudioIsEmpty = audioStreams.isEmpty()
        }

        if (eventSubtitleIsEmpty) {
            eventData.subtitleLanguages.clear()
        }

        if (eventAudioIsEmpty) {
            eventData.audioLanguages.clear()
        }

        this.eventData = eventData
        listenerNotifier.notifyEvent(this.eventData)
    }

    /**
     * Called when the [LinearEventBoundaryDetector] reports an event boundary; ends playback with
     * [PlaybackErrorCode.PLAYBACK_EVENT_BOUNDARY_ERROR].
     */
    override fun onMediaSessionTimeout() {
        handlePlaybackError(PlaybackErrorCode.PLAYBACK_EVENT_BOUNDARY_ERROR, 0)
    }

    /**
     * Resets paused. Result 0 goes to handleStreamingError, which chooses between reporting
     * playing and stopping; any other result becomes an engine error for onError.
     */
    private fun handleStreamingResult(player: NexPlayer, result: Int) {
        paused = false
        if (result == 0) {
            handleStreamingError()
        } else {
            val errorCode = NexPlayer.NexErrorCode.fromIntegerValue(result)
            onError(player, errorCode)
        }
    }

    /**
     * On success, unsupported resolutions are disabled before handleOpened. On failure, failover
     * is switched on when canFailover still holds, before onError, so the error is handled in
     * failover mode when a retry will follow.
     */
    private fun handleOpenResult(player: NexPlayer, result: Int) {
        "onPlayerOpen() $result"
        if (result == 0) {
            player.disableUnsupportedResolutions()
            handleOpened()
        } else {
            setFailoverModeActivated(canFailover())
            val errorCode = NexPlayer.NexErrorCode.fromIntegerValue(result)
            onError(player, errorCode)
        }
    }

    /**
     * After the engine stops, the render view is hidden and STOPPED is reported; the engine is
     * then closed on the main thread, which leads to onStateChanged.
     */
    private fun handleStopped() {
        paused = false
        postToMainHandler(Runnable { clearCanvas() })
        listenerNotifier.notifyPlaybackState(PlaybackState.STOPPED)
        postToMainHandler(closeRunnable)
    }

    /**
     * Continues only if nothing stopped the item while it was opening: the state becomes
     * STREAMING, the buffer config is applied, listeners get the open details and playback starts.
     * If stop marked PLAYBACK_FINISHING in the meantime, the stream is stopped and closed instead.
     */
    private fun handleOpened() {
        if (playerState == PlayerState.PLAYBACK_INITIATED) {
            playerState = PlayerState.STREAMING
            playerConfig.applyBufferConfig()
            bitrate = nexContentBitrate
            listenerNotifier.notifyOpened(savedPlaybackParams, playbackParams, duration.toInt(), bitrate, nexVideoSize, bandwidthList)
            startStreaming()
        } else {
            stopDrmAndPlayer()
            postToMainHandler(closeRunnable)
        }
    }


    /**
     * Reports playing only while the state is still STREAMING; if a stop during start changed it,
     * the stream is stopped.
     */
    private fun handleStreamingError() {
        if (playerState == PlayerState.STREAMING) {
            listenerNotifier.notifyPlaying()
        } else {
            stopDrmAndPlayer()
        }
    }

    /**
     * External subtitles start first, then the engine at the params' play position, then the
     * boundary detector.
     */
    private fun startStreaming() {
        if (hasExternalSubtitles) {
            subtitleStreamHandler!!.start()
        }

        val wrapper = nexPlayerWrapper
        wrapper?.apply {
            start2(playbackParams!!.playPosition.toInt())
        }
        eventBoundaryDetector.start()
    }

    /**
     * Collects the track bandwidths of the current video stream, sorted ascending; tracks of
     * 3000000, 800000 and 1500000 give [800000, 1500000, 3000000]. The list is empty without a
     * wrapper or a matching stream.
     */
    private val bandwidthList: List<Int>
        get() {
            val bandwidthList = ArrayList<Int>()

            val wrapper = nexPlayerWrapper
            wrapper?.apply {
                val videoStreamId = getContentInfo().mCurrVideoStreamID
                val streams = getContentInfo().mArrStreamInformation
                var count = 0
                while (count < streams.size) {
                    val stream = streams[count]
                    if (stream.mID == videoStreamId) {
                        val tracks = stream.mArrTrackInformation
                        for (tCount in tracks.indices) {
                            val track = tracks[tCount]
                            bandwidthList.add(track.mBandWidth)
                        }
                        break
                    }
                    count++
                }
            }
            bandwidthList.sort()
            return bandwidthList
        }

    /**
     * Hides the render view after a stop unless the queued item is marked as a stream swap; any
     * throwable is printed and ignored.
     */
    private fun clearCanvas() {
        try{
            "clearCanvas has been called with swapStreams value as: " + queuedPlaybackParams!!.isSwappingStreams
            if (videoRenderView != null && !queuedPlaybackParams!!.isSwappingStreams) {
                videoRenderView!!.visibility = View.INVISIBLE
            }
        }catch(t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onRTSPCommandTimeOut(player: NexPlayer) {
        handleTimeout(player)
    }

    override fun onPauseSupervisionTimeOut(player: NexPlayer) {
        handleTimeout(player)
    }

    /**
     * Handled on the main thread: the stream is stopped only in raw state 3, and the inactivity
     * error is reported in every case.
     */
    override fun onDataInactivityTimeOut(player: NexPlayer) {
        if (isCurrentPlayer(player)) {
            postToMainHandler(Runnable {
                if (nexPlayerWrapper != null && nexPlayerWrapper!!.getState2() == 3) {
                    stopDrmAndPlayer()
                }
                notifyDataInactivity()
            })
        }
    }

    override fun onBufferingBegin(mp: NexPlayer) {
        if (isCurrentPlayer(mp)) {
            listenerNotifier.notifyPlaybackState(PlaybackState.BUFFERING_START)
        }
    }

    override fun onBufferingEnd(mp: NexPlayer) {
        if (isCurrentPlayer(mp)) {
            // Passes paused so listeners can tell when buffering ends in a paused stream.
            listenerNotifier.notifyBuffering(paused)
        }
    }

    /**
     * Reports the seekable range, or 0 to 0 when the engine gives none, together with the current
     * position and the percent.
     */
    override fun onBuffering(mp: NexPlayer, percent: Int) {
        if (isCurrentPlayer(mp)) {
            "onBuffering $percent %"
            val msg = nexPlayerWrapper!!.getCurrentPosition()
            val seekable = nexPlayerWrapper!!.getSeekableRangeInfo()
            val seekStart = seekable?.get(0)?.toInt() ?: 0
            val seekableTime = seekable?.get(1)?.toInt() ?: 0
            listenerNotifier.notifyBufferUpdate(seekStart, seekableTime, msg, percent)
        }
    }

    override fun onStatusReport(mp: NexPlayer, msg: Int, param1: Int) {
        if (isCurrentPlayer(mp)) {
            "onStatusReport() called with mp = [$mp], msg = [$msg], param1 = [$param1]"
            // Message 11 passes param1 to the DRM proxy as an HTTP error; message 9 reads the
            // bitrate again and notifies only when it changed.
            when (msg) {
                11 -> drmProxy.onPlayerHttpError(param1)
                9 -> {
                    val info = nexPlayerWrapper!!.getContentInfo()
                    if (info != null) {
                        "ContentInfo:$info"
                        val newBitrate = nexContentBitrate
                        if (bitrate != newBitrate) {
                            bitrate = newBitrate
                            listenerNotifier.notifyBitrateChanged(bitrate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the current wrapper's engine instance matches; with no wrapper the answer is false.
     */
    private fun isCurrentPlayer(mp: NexPlayer): Boolean {
        return nexPlayerWrapper?.let {
            mp == it.player
        } ?: false
    }

    /**
     * In raw state 3 the stream goes through the normal stop; in any other state the player
     * becomes INACTIVE at once. DRM is stopped even when the callback comes from another engine
     * instance.
     */
    private fun handleTimeout(player: NexPlayer) {
        if (isCurrentPlayer(player)) {
            if (nexPlayerWrapper!!.getState2() == 3) {
                stopPlaybackInternal()
            } else {
                setPlayerState(PlayerState.INACTIVE)
            }
        }
        drmProxy.stopVideo()
    }

    /**
     * Uses lastNexState once the wrapper is released. In states 3 and 4 the stream is stopped,
     * otherwise only the partial config is reset; DRM is stopped either way.
     */
    private fun stopAfterError() {
        when (nexPlayerWrapper?.getState2() ?: lastNexState) {
            3, 4 ->  stopPlaybackInternal()
            else -> playerConfig.resetPartialConfigState()
        }
        drmProxy.stopVideo()
    }

    /**
     * Sends a single report: a lost network for a non-local item becomes a data-inactivity error,
     * otherwise a positive HTTP error from DRM, otherwise the mapped engine error.
     */
    private fun notifyPlaybackError(errorCode: PlaybackErrorCode, nexErrorCode: Int) {
        if (!drmProxy.isNetworkConnected && playbackParams != null && !playbackParams!!.itemType.isLocalFile) {
            notifyDataInactivity()
            return
        }
        val httpError = drmProxy.lastHttpError
        if (httpError > 0) {
            listenerNotifier.notifyHttpError(httpError)
            return
        }
        listenerNotifier.notifyError(errorCode, nexErrorCode)
    }

    private fun notifyDataInactivity() {
        listenerNotifier.notifyError(NexPlayerErrorMapper.toPlaybackErrorCode(NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT, playbackParams),
                NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT.integerCode)
    }

    /**
     * Round-trips through a Parcel to build a separate object, so later changes to playbackParams,
     * such as a failover URL, do not change the saved item.
     */
    private fun copySavedParams() {
        if (playbackParams != null) {
            val parcel = Parcel.obtain()
            playbackParams!!.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            savedPlaybackParams = PlaybackParams.CREATOR.createFromParcel(parcel) as PlaybackParams
            parcel.recycle()
        }
    }

    private fun processQueuedParams() {
        "processQueuedPlaybackParams: mPlaybackParamsQueued = $playbackQueued"
        if (playbackQueued) {
            playbackQueued = false
            startQueuedPlayback()
        }
    }

    /**
     * Moves the queued params into place and derives the per-item state from them: failover URLs,
     * live and time-shift flags, target bandwidth and TimedID3 key. Subtitles are set up before
     * DRM is asked for the stream.
     */
    private fun startQueuedPlayback() {
        playbackParams = queuedPlaybackParams
        queuedPlaybackParams = null
        bitrate = 0
        drmUrls = playbackParams!!.failoverUrls
        isLiveStream = playbackParams!!.itemType.isLive
        isTimeShift = playbackParams!!.isRecapStream

        setBufferSize(playbackParams!!.targetBandwidthBitsPerSecond)
        setLicenseKey(playbackParams!!.timedId3Key)
        setupExternalSubtitles()
        requestDrmAndPlay()
    }

    /**
     * During failover the next URL is taken from the front of drmUrls and sent to listeners; with
     * two URLs left, the first is used and one remains. The DRM proxy calls back with the URL to
     * open, which ends failover mode and goes to playUri.
     */
    private fun requestDrmAndPlay() {
        if (failoverActivated && drmUrls.isNotEmpty()) {
            val failoverUrl = drmUrls.removeAt(0)
            playbackParams!!.setUrl(failoverUrl)
            listenerNotifier.notifyMessage(failoverUrl)
        }
        setPlayerState(PlayerState.PLAYBACK_INITIATED)
        "Player requesting DRM to begin streaming " + playbackParams!!.url
        drmProxy.playVideo(playbackParams) { drmUrl ->
            "DRM ready to play with url: $drmUrl"
            setFailoverModeActivated(false)
            playUri(drmUrl)
        }
    }

    /**
     * Failover needs a remaining URL, a network connection and a failure while the item is still
     * opening.
     */
    private fun canFailover(): Boolean {
        return drmUrls.isNotEmpty() && drmProxy.isNetworkConnected && playerState == PlayerState.PLAYBACK_INITIATED
    }

    /**
     * Switches DRM error suppression and listener notification suspension together with the flag;
     * the DRM callback for the next URL switches all three off again.
     */
    private fun setFailoverModeActivated(activated: Boolean) {
        "setFailoverModeActivated($activated)"
        failoverActivated = activated
        drmProxy.setSuppressErrors(activated)
        listenerNotifier.setNotificationsSuspended(activated)
    }

    /**
     * An earlier item with a subtitle path has its handler released first. A new TTML handler is
     * made only when the current params have a path; local files pass it as content and other
     * items as a URL. The stored styling and the show request are then applied.
     */
    private fun setupExternalSubtitles() {
        if (savedPlaybackParams?.hasSubtitlePath() ?: false) {
            releaseExternalSubtitleHandler()
            subtitleStreamHandler = null
        }
        if (playbackParams!!.hasSubtitlePath()) {
            subtitleStreamHandler = createSubtitleHandler(SubtitleType.TTML)
            subtitleStreamHandler!!.initialize(context, videoRenderView, this, errorListeners)
            if (playbackParams!!.itemType.isLocalFile) {
                subtitleStreamHandler!!.setSubtitleContent(playbackParams!!.subtitlePath)
            } else {
                subtitleStreamHandler!!.setSubtitleUrl(playbackParams!!.subtitlePath)
            }
            applySubtitleStyling()
            if (subtitlesRequested) {
                showSubtitles()
            }
        }
    }

    @VisibleForTesting
    private fun setPlayerState(state: PlayerState) {
        "setPlayerState setting player state to $state"
        this.playerState = state
        if (pendingShutdown) {
            if (playerState == PlayerState.INACTIVE) {
                pendingShutdown = false
                resetState()
            }
        }
    }

    // BEGIN NexPlayer helpers
    private val isNexPlayerReady: Boolean
        get() = nexPlayerWrapper?.let {
            it.isInitialized2
        } ?: false

    private val nexStateName: String
        get() = nexPlayerWrapper?.stateName ?: defaultPlayerState

    private fun getNexStateName(state: Int): String {
        return if (nexPlayerWrapper != null) NexPlayerWrapper.getStateName(state) else defaultPlayerState
    }

    private val nexContentBitrate: Int
        get() = nexPlayerWrapper?.bitrate2 ?: 0


    /**
     * VideoSize(0, 0) without a wrapper; otherwise it is built from two engine content-info
     * values.
     */
    private val nexVideoSize: VideoSize
        get() = nexPlayerWrapper?.let {
            val videoWidth = it.getContentInfoInt2(3)
            val videoHeight = it.getContentInfoInt2(4)
            VideoSize(videoWidth, videoHeight)
        } ?: VideoSize(0, 0)
    // END NexPlayer helpers

    private fun clearSubtitleCaptions() {
        subtitleStylingHelper.clearCaptions()
    }

    /**
     * Draws only while subtitles are requested and the caption's text type is 48. On the main
     * thread the caption renderer is created and attached on first use, filled with the caption,
     * added to this view if it has no parent, and redrawn. The result is false in every case.
     */
    private fun renderSubtitle(text: NexClosedCaption): Boolean {
        " renderSubtitle() called with: textInfo = [$text]"

        if (subtitlesRequested && text.getTextType() == 48) {
            mainHandler!!.post {
                if (captionRenderer == null) {
                    captionRenderer = createCaptionRenderer()
                    subtitleStylingHelper.attachRenderer(captionRenderer)
                }
                subtitleStylingHelper.setCaptionData(text)
                if (captionRenderer!!.parent == null) {
                    addView(captionRenderer)
                }
                captionRenderer!!.invalidate()
            }
        }
        return false
    }

    /**
     * Hardware layering is turned off, and the renderer is sized to this whole view with zero
     * offsets, the same values fit and fill mode give the helper when aligning to the player.
     */
    private fun createCaptionRenderer(): SkyCaptionRendererForWebVTT {
        val renderer = SkyCaptionRendererForWebVTT(context)
        renderer.setLayerType(View.LAYER_TYPE_NONE, null)
        renderer.setVideoSizeInformation(width, height, width, height, 0, 0)
        return renderer
    }

    private fun showEmbeddedSubtitles() {
        subtitleStylingHelper.showSubtitles()
    }

    private fun hideEmbeddedSubtitles() {
        subtitleStylingHelper.hideSubtitles()
    }

    /**
     * Exposes the raw engine instance to subclasses; it is null before start and after release.
     */
    protected fun getNexPlayerHandle(): Any? {
        return nexPlayerWrapper?.player
    }

    private fun createDrmErrorListener(): PlayerListener {
        return DrmErrorListener(this)
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        onConfigChanged(newConfig)
    }

    override fun getPlayerName(): String = "nexplayer"

    /**
     * volumeMax is the starting playbackVolume, animationDuration goes to the screen-mode
     * animation and defaultPlayerState names the engine state when there is no wrapper.
     */
    companion object {

        private val localhostAddress: String = "127.0.0.1"
        private val animationDuration: Int = 500

        private val volumeMin: Float = 0.0f

        private val volumeHalf: Float = 0.5f

        private val volumeMax: Float = 1.0f

        private val noValue: Int = -1

        private val defaultPlayerState: String = "NEXPLAYER_STATE_NONE"
    }
}
