/*
 * Adapts NexPlayer engine callbacks to an AbstractPlayer view. The class implements the engine's
 * main listener, its video-renderer listener and the renderer's own listener, and gives every
 * callback a default body, so a subclass overrides only the events it handles. Each callback here
 * either has an empty body or builds a string from its arguments and does nothing else with it.
 * None of them reads or changes player state, and none calls into AbstractPlayer. The
 * @JvmOverloads constructor produces the one-, two- and three-argument view constructors and
 * passes all three values to AbstractPlayer.
 */
package com.sky.playerframework.player.coreplayer

import android.content.Context
import android.util.AttributeSet
import com.lanlaza.nexplayerengine.NexClosedCaption
import com.lanlaza.nexplayerengine.NexDateRangeData
import com.lanlaza.nexplayerengine.NexID3TagInformation
import com.lanlaza.nexplayerengine.NexPictureTimingInfo
import com.lanlaza.nexplayerengine.NexPlayer
import com.lanlaza.nexplayerengine.NexPlayer.IVideoRendererListener
import com.lanlaza.nexplayerengine.NexSessionData
import com.lanlaza.nexplayerengine.NexVideoRenderer.IListener as IRendererListener

/**
 * Base class for the player implementations which use Nexplayer.
 */
open class AbstractNexPlayer @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0
) : AbstractPlayer(context, attrs, defStyleAttr), NexPlayer.IListener, IVideoRendererListener, IRendererListener {

    //most of the implementation only builds log messages
    override fun onVideoRenderPrepared(mp: NexPlayer) {
        "onVideoRenderPrepared called render mode ${mp.GetRenderMode()}"
    }

    /**
     * An empty body, so a size change reported here has no effect unless a subclass overrides it.
     */
    override fun onVideoSizeChanged() {
    }

    override fun onAudioRenderPrepared(mp: NexPlayer) {
        "onAudioRenderPrepared() called with: mp = [$mp]"
    }

    /**
     * An empty body, so the first video renderer creation goes unnoticed here.
     */
    override fun onFirstVideoRenderCreate() {

    }

    override fun onPauseSupervisionTimeOut(mp: NexPlayer) {
    }

    override fun onDisplayedRectChanged() {
    }

    /**
     * The array may hold several date-range entries, and this default ignores all of them.
     */
    override fun onDateRangeData(mp: NexPlayer, data: Array<out NexDateRangeData>) {
    }

    override fun onSizeChanged() {
    }

    override fun onDataInactivityTimeOutWarning(mp: NexPlayer) {
    }

    /**
     * A subclass that tracks playback position has to override this, because nothing here keeps
     * the reported time.
     */
    override fun onTime(mp: NexPlayer, time: Int) {
    }

    /**
     * The previous and new engine states arrive as plain Ints, and this default discards both.
     */
    override fun onStateChanged(mp: NexPlayer, nPrevState: Int, nNewState: Int) {
    }

    override fun onStartVideoTask(mp: NexPlayer) {
        "onStartVideoTask() called with: mp = [$mp]"
    }

    /**
     * Errors are swallowed by default, so a subclass must override this to surface the
     * NexErrorCode.
     */
    override fun onError(mp: NexPlayer, error: NexPlayer.NexErrorCode) {
    }

    override fun onRTSPCommandTimeOut(mp: NexPlayer) {
    }

    override fun onBuffering(mp: NexPlayer, buffer: Int) {
    }

    /**
     * Completion of asynchronous engine commands is ignored here, so a caller waiting on such a
     * command needs a subclass override.
     */
    override fun onAsyncCmdComplete(mp: NexPlayer, result: Int, commandType: Int, param1: Int, param2: Int) {
    }

    override fun onBufferingBegin(mp: NexPlayer) {
    }

    override fun onBufferingEnd(mp: NexPlayer) {
    }

    override fun onStatusReport(mp: NexPlayer, code: Int, param: Int) {
    }

    override fun onStartAudioTask(mp: NexPlayer) {
        "onStartAudioTask() called with: mp = [$mp]"
    }

    override fun onDataInactivityTimeOut(mp: NexPlayer) {
    }

    /**
     * End of content triggers nothing by default, so a subclass must override this to react to
     * playback finishing.
     */
    override fun onEndOfContent(mp: NexPlayer) {
    }

    /**
     * The string interpolates mp, strTag and offset through their toString methods, and the result
     * is not stored.
     */
    override fun onProgramTime(mp: NexPlayer, strTag: String, offset: Long) {
        "onProgramTime() called with: mp = [$mp], strTag = [$strTag], offset = [$offset]"
    }

    override fun onSignalStatusChanged(mp: NexPlayer, pre: Int, cur: Int) {
        "onSignalStatusChanged() called with: mp = [$mp], pre = [$pre], now = [$cur]"
    }

    /**
     * The message labels id as err, so the value printed is the id parameter.
     */
    override fun onRecordingErr(mp: NexPlayer, id: Int) {
        "onRecordingErr() called with: mp = [$mp], err = [$id]"
    }

    override fun onRecordingEnd(mp: NexPlayer, id: Int) {
        "onRecordingEnd() called with: mp = [$mp], success = [$id]"
    }

    override fun onRecording(mp: NexPlayer, id: Int, remainSpace: Int) {
        "onRecording() called with: mp = [$mp], recDuration = [$id], recSize = [$remainSpace]"
    }

    override fun onTimeshiftErr(mp: NexPlayer, err: Int) {
        "onTimeshiftErr() called with: mp = [$mp], err = [$err]"
    }

    /**
     * The message labels start as currTime and end as totalTime, the same two values in the order
     * they arrive.
     */
    override fun onTimeshift(mp: NexPlayer, start: Int, end: Int) {
        "onTimeshift() called with: mp = [$mp], currTime = [$start], totalTime = [$end]"
    }

    override fun onAudioRenderCreate(mp: NexPlayer, samplingRate: Int, channelNum: Int) {
        "onAudioRenderCreate() called with: mp = [$mp], samplingRate = [$samplingRate], channelNum = [$channelNum]"
    }

    override fun onAudioRenderDelete(mp: NexPlayer) {
        "onAudioRenderDelete() called with: mp = [$mp]"
    }

    override fun onTextRenderInit(mp: NexPlayer, nNumTracks: Int) {
        "onTextRenderInit() called with: mp = [$mp], numTracks = [$nNumTracks]"
    }

    override fun onTextRenderRender(mp: NexPlayer, nTrackIndex: Int, textInfo: NexClosedCaption) {
        "onTextRenderRender() called with: mp = [$mp], trackIndex = [$nTrackIndex], textInfo = [$textInfo]"
    }

    override fun onTimedMetaRenderRender(mp: NexPlayer, timedMeta: NexID3TagInformation) {
        "onTimedMetaRenderRender() called with: mp = [$mp], timedMeta = [$timedMeta]"
    }

    override fun onDownloaderError(mp: NexPlayer, msg: Int, param: Int) {
        "onDownloaderError() called with: mp = [$mp], msg = [$msg], param1 = [$param]"
    }

    override fun onDownloaderAsyncCmdComplete(mp: NexPlayer, msg: Int, param1: Int, param2: Int) {
        "onDownloaderAsyncCmdComplete() called with: mp = [$mp], msg = [$msg], param1 = [$param1], param2 = [$param2]"
    }

    override fun onDownloaderEventBegin(mp: NexPlayer, param1: Int, param2: Int) {
        "onDownloaderEventBegin() called with: mp = [$mp], param1 = [$param1], param2 = [$param2]"
    }

    /**
     * The Long complete and total values go into the string unchanged, labelled param3 and param4.
     */
    override fun onDownloaderEventProgress(mp: NexPlayer, trackNumber: Int, bitrate: Int, complete: Long, total: Long) {
        "onDownloaderEventProgress() called with: mp = [$mp], param1 = [$trackNumber], param2 = [$bitrate], param3 = [$complete], param4 = [$total]"
    }

    override fun onDownloaderEventComplete(mp: NexPlayer, param1: Int) {
        "onDownloaderEventComplete() called with: mp = [$mp], param1 = [$param1]"
    }

    override fun onDownloaderEventState(mp: NexPlayer, param1: Int, param2: Int) {
        "onDownloaderEventState() called with: mp = [$mp], param1 = [$param1], param2 = [$param2]"
    }

    /**
     * Interpolating a Kotlin array calls Array.toString, which yields the array's type and
     * identity hash, not its elements.
     */
    override fun onSessionData(mp: NexPlayer, data: Array<out NexSessionData>) {
        "onSessionData() called with: mp = [$mp], data = [$data]"
    }

    /**
     * As with onSessionData, the array prints as type and identity hash rather than its contents.
     */
    override fun onPictureTimingInfo(mp: NexPlayer, arrPictureTimingInfo: Array<out NexPictureTimingInfo>) {
        "onPictureTimingInfo() called with: mp = [$mp], arrPictureTimingInfo = [$arrPictureTimingInfo]"
    }

    override fun onHTTPResponse(mp: NexPlayer, strResponse: String) {
        "onHTTPResponse() called with: mp = [$mp], strResponse = [$strResponse]"
    }

    override fun onHTTPRequest(mp: NexPlayer, strRequest: String) {
        "onHTTPRequest() called with: mp = [$mp], strRequest = [$strRequest]"
    }

    /**
     * This is the only callback here that returns a value, and its default result is fixed.
     */
    override fun onModifyHttpRequest(mp: NexPlayer, param: Int, httpInfo: Any): String? {
        "onModifyHttpRequest() called with: mp = [$mp], param1 = [$param], inputObj = [$httpInfo]"
        // Returns null whatever the arguments, so a subclass that wants to supply a String must
        // override this.
        return null
    }

    override fun onVideoRenderDelete(mp: NexPlayer) {
        "onVideoRenderDelete() called with: mp = [$mp]"
    }

    /**
     * The message labels playerStateNotifyTime as Width and caps_version as Height, and leaves out
     * the fourth argument.
     */
    override fun onVideoRenderCreate(mp: NexPlayer, playerStateNotifyTime: Int, caps_version: Int, timeInfeoRendererGetVideoSurface: Any) {
        "onVideoRenderCreate called ( Width:$playerStateNotifyTime Height : $caps_version)"
    }

    override fun onVideoRenderRender(mp: NexPlayer) {
        "onVideoRenderRender() called with: mp = [$mp]"
    }

    /**
     * The message shows width, height and pixel byte count, and leaves out MiscByte.
     */
    override fun onVideoRenderCapture(mp: NexPlayer, Width: Int, Height: Int, PixelByte: Int, MiscByte: Any) {
        "onVideoRenderCapture called ( Width:$Width Height : $Height pixelbyte : $PixelByte)"
    }

    companion object {
        const val LOG_TAG2 = "SPF_PLAYER Player"
    }
}
