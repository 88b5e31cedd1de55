/*
 * Stores subtitle styling (text and background colour, font family name or typeface, default text
 * size, window margins, vertical text padding and visibility) and forwards each value to a
 * SkyCaptionRendererForWebVTT. Every setter records its value first and pushes it only when a
 * renderer is attached, so settings made before attachRenderer are not lost. attachRenderer calls
 * applyPendingSettings, which replays everything stored and then redraws, and afterwards applies
 * the remembered visibility. Caption data, clearing, vertical moves and video size go straight to
 * the renderer and are dropped when none is attached.
 */
package com.sky.playerframework.player.coreplayer

import android.graphics.Typeface
import android.util.Log
import android.view.View
import androidx.annotation.Px
import androidx.annotation.VisibleForTesting
import com.lanlaza.nexplayerengine.NexClosedCaption
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT
import com.sky.playerframework.player.coreplayer.common.player.ValidatedColor

/*
 * Keeps the subtitle styling settings and applies them to the caption renderer,
 * both when they change and when a renderer gets attached.
 */
class SubtitleStylingHelper {
    /**
     * Colours are wrapped so isColorSet can tell a colour that was chosen from one that never was;
     * only chosen colours are replayed.
     */
    private val subtitleTextColor: ValidatedColor
    private val subtitleBackgroundColor: ValidatedColor
    private var subtitleTypefaceString: String? = null
    private var subtitleTypeface: Typeface? = null
    /**
     * Holds UNSET_TEXT_SIZE (-1f) until setTextHeight is called, and the renderer's size is left
     * alone while it does.
     */
    private var defaultTextSize = UNSET_TEXT_SIZE
    /**
     * Margins and padding start at 0 and are always replayed, so an attached renderer gets zeros
     * when none were set.
     */
    private var windowMarginLeft = 0
    private var windowMarginRight = 0
    private var windowMarginBottom = 0
    private var windowMarginTop = 0
    private var textPaddingBottom = 0
    private var textPaddingTop = 0
    @VisibleForTesting
    private var captionRenderer: SkyCaptionRendererForWebVTT? = null
    /**
     * Kept even without a renderer so the next attachRenderer can show or hide it to match.
     */
    var isSubtitlesVisible = false
        private set

    /**
     * @param subtitleTextColor The subtitle text color.
     * @param subtitleBackgroundColor The subtitle background color.
     */
    private constructor(subtitleTextColor: ValidatedColor, subtitleBackgroundColor: ValidatedColor) {
        this.subtitleTextColor = subtitleTextColor
        this.subtitleBackgroundColor = subtitleBackgroundColor
    }

    constructor() : this(ValidatedColor(), ValidatedColor())

    /**
     * Settings are replayed before visibility is applied; passing null detaches, after which
     * setters only store their values.
     */
    fun attachRenderer(captionRenderer: SkyCaptionRendererForWebVTT?) {
        this.captionRenderer = captionRenderer
        applyPendingSettings()
        this.captionRenderer?.let {
            if (isSubtitlesVisible) it.visibility = View.VISIBLE else it.visibility = View.GONE
        }
    }

    fun setWindowMargins(@Px left: Int, @Px top: Int, @Px right: Int, @Px bottom: Int) {
        windowMarginBottom = bottom
        windowMarginLeft = left
        windowMarginRight = right
        windowMarginTop = top

        captionRenderer?.setWindowMargin(left, top, right, bottom)
    }

    /**
     * Returns at once with no renderer. The typeface string is replayed before the Typeface, so
     * when both are stored the Typeface's setFonts call is the last one issued.
     */
    fun applyPendingSettings() {
        val localCaptionRenderer = captionRenderer ?: return
        if (subtitleTextColor.isColorSet) {
            pushTextColorToPlayer()
        }
        if (subtitleBackgroundColor.isColorSet) {
            pushBackgroundColorToPlayer()
        }
        // A stored string is never blank, because setSubtitleTypefaceString rejects blank input
        // before storing it.
        if (!subtitleTypefaceString.isNullOrEmpty()) {
            setSubtitleTypefaceString(subtitleTypefaceString)
        }
        if (subtitleTypeface != null) {
            setSubtitleTypeface(subtitleTypeface)
        }
        if (defaultTextSize != UNSET_TEXT_SIZE) {
            pushDefaultTextSize()
        }
        // Calling the public setters rewrites the stored fields with their own values, which keeps
        // them unchanged.
        setWindowMargins(windowMarginLeft, windowMarginTop, windowMarginRight, windowMarginBottom)
        setVerticalTextPadding(textPaddingTop, textPaddingBottom)
        // postInvalidate is used so the redraw is requested through the view's message queue.
        localCaptionRenderer.postInvalidate()
    }

    /**
     * The colour is stored even while detached, so attachRenderer pushes it later.
     */
    fun setTextColor(textColor: Int) {
        Log.d(TAG, "SUB setSubtitleTextColor() called with: textColor = [$textColor]")
        subtitleTextColor.setValidatedColor(textColor)
        if (captionRenderer != null) {
            pushTextColorToPlayer()
        }
    }

    fun setBackgroundColor(backgroundColor: Int) {
        Log.d(TAG, "setSubtitleBackgroundColor() called with: textColor = [$backgroundColor]")
        subtitleBackgroundColor.setValidatedColor(backgroundColor)
        if (captionRenderer != null) {
            pushBackgroundColorToPlayer()
        }
    }

    /**
     * A null typeface is ignored and any earlier one is kept.
     */
    fun setSubtitleTypeface(subtitleTypeface: Typeface?) {
        if (subtitleTypeface == null) {
            return
        }
        this.subtitleTypeface = subtitleTypeface
        pushTypefaceToPlayer(subtitleTypeface)
    }

    /**
     * Null or blank names are ignored, keeping the previous family name.
     */
    fun setSubtitleTypefaceString(subtitleTypefaceString: String?) {
        if (subtitleTypefaceString.isNullOrBlank()) {
            return
        }
        this.subtitleTypefaceString = subtitleTypefaceString
        pushTypefaceStringToPlayer(subtitleTypefaceString)
    }

    fun setTextHeight(defaultTextSize: Float) {
        this.defaultTextSize = defaultTextSize
        if (captionRenderer != null) {
            pushDefaultTextSize()
        }
    }

    fun clearCaptions() {
        captionRenderer?.clear()
    }

    fun moveSubtitleVertically(moveVertically: Int) {
        captionRenderer?.moveSubtitleVertically(moveVertically)
    }

    fun showSubtitles() {
        isSubtitlesVisible = true
        captionRenderer?.visibility = View.VISIBLE
    }

    fun hideSubtitles() {
        isSubtitlesVisible = false
        captionRenderer?.visibility = View.GONE
    }

    fun setVerticalTextPadding(topPadding: Int, bottomPadding: Int) {
        textPaddingBottom = bottomPadding
        textPaddingTop = topPadding

        captionRenderer?.setVerticalTextPadding(topPadding, bottomPadding)
    }

    /**
     * With no renderer, the caption data is logged and discarded.
     */
    fun setCaptionData(textInfo: NexClosedCaption?) {
        Log.d(TAG, " setData() called with: textInfo = [$textInfo]")
        captionRenderer?.let {
            it.setData(textInfo)
            return
        }
    }

    fun setVideoSizeInformation(
        videoWidth: Int,
        videoHeight: Int,
        x: Int,
        y: Int,
        outputWidth: Int,
        outputHeight: Int,
    ) {
        captionRenderer?.setVideoSizeInformation(videoWidth, videoHeight, x, y, outputWidth, outputHeight)
    }

    private fun pushBackgroundColorToPlayer() {
        Log.d(
            TAG,
            "setSubtitleBackgroundColorInNativePlayer() called mSubtitleBackgroundColor = " + subtitleBackgroundColor.validatedColor,
        )
        val color = subtitleBackgroundColor.validatedColor
        // The !! relies on every caller having checked that captionRenderer is not null.
        captionRenderer!!.setBGCaptionColor(
            NexClosedCaption.CaptionColor.fromColor(color),
            extractAlpha(color),
        )
    }

    private fun pushTypefaceStringToPlayer(subtitleTypefaceString: String?) {
        if (captionRenderer != null) {
            Log.d(TAG, "setSubtitleStringInNativePlayer() called mSubtitleTypefaceString = $subtitleTypefaceString")
            // One family name yields four Typeface objects, one per style, so bold and italic
            // caption text uses the same family.
            val normal = Typeface.create(subtitleTypefaceString, Typeface.NORMAL)
            val bold = Typeface.create(subtitleTypefaceString, Typeface.BOLD)
            val italic = Typeface.create(subtitleTypefaceString, Typeface.ITALIC)
            val boldItalic = Typeface.create(subtitleTypefaceString, Typeface.BOLD_ITALIC)
            captionRenderer!!.setFonts(normal, bold, italic, boldItalic)
        }
    }

    private fun pushTypefaceToPlayer(subtitleTypeface: Typeface?) {
        if (captionRenderer != null) {
            Log.d(TAG, "setSubtitleStringInNativePlayer() called mSubtitleTypeface = $subtitleTypeface")
            // Only the normal style is derived here; the bold, italic and bold-italic slots are
            // passed as null.
            val normal = Typeface.create(subtitleTypeface, Typeface.NORMAL)
            captionRenderer!!.setFonts(normal, null, null, null)
        }
    }

    private fun pushDefaultTextSize() {
        if (defaultTextSize != UNSET_TEXT_SIZE) {
            captionRenderer!!.setDefaultTextSize(defaultTextSize)
        }
    }

    private fun pushTextColorToPlayer() {
        Log.d(
            TAG,
            "SUB setSubtitleTextColorInNativePlayer() called mSubtitleTextColor.getColor() = " + subtitleTextColor.validatedColor,
        )
        val color = subtitleTextColor.validatedColor
        captionRenderer!!.setFGCaptionColor(
            NexClosedCaption.CaptionColor.fromColor(color),
            extractAlpha(color),
        )
    }

    companion object {
        private val TAG = SubtitleStylingHelper::class.java.simpleName
        /**
         * Takes the top byte of an ARGB int; 0x80FF0000 masks to 0x80000000 and the unsigned shift
         * by 24 gives 128.
         */
        private fun extractAlpha(color: Int): Int {
            return (0xFF000000.toInt() and color) ushr 24
        }

        const val UNSET_TEXT_SIZE = -1f
    }
}
