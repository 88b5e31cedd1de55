/*
 * Measures font heights and text widths, and searches for the whole-number text size that fits a
 * pixel height or width, using Android Paint font metrics. Some methods work on a TextPaint the
 * caller passes in. The typeface variants and measureTextWidth all reuse one static TextPaint,
 * setting its typeface first and falling back to the platform default when given null. The fitting
 * methods step the size up one point at a time until the metric reaches the target. They then step
 * it back down while the metric is still above the target.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class FontUtils
{
    /**
     * Every typeface variant mutates this one paint, and its typeface and size persist between
     * calls. fitTextSizeToHeightForTypeface therefore starts from whatever size the previous call
     * left.
     */
    private static final TextPaint sharedPaint;
    private static final Typeface defaultTypeface;
    
    static {
        sharedPaint = new TextPaint();
        // Captured from a fresh paint and substituted whenever a null typeface is passed in.
        defaultTypeface = FontUtils.sharedPaint.getTypeface();
    }

    private FontUtils() {
    }
    
    /**
     * Measures from top, which is negative and above the baseline, down to descent, so the height
     * includes room above the ascent. For example, top -14 and descent 4 give 18.
     */
    private static float getFontHeight(final TextPaint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return -fontMetrics.top + fontMetrics.descent;
    }
    
    private static float getFontHeightForTypeface(final Typeface typeface, final int n) {
        Typeface defaultTypeface;
        if (typeface == null) {
            defaultTypeface = FontUtils.defaultTypeface;
        }
        else {
            defaultTypeface = typeface;
        }
        FontUtils.sharedPaint.setTypeface(defaultTypeface);
        FontUtils.sharedPaint.setTextSize((float)n);
        final Paint.FontMetrics fontMetrics = FontUtils.sharedPaint.getFontMetrics();
        return -fontMetrics.top + fontMetrics.descent;
    }
    
    /**
     * The gap between top and ascent plus the font's leading. For example, top -14, ascent -12 and
     * leading 1 give 3.
     */
    private static float getFontLeadingOffset(final TextPaint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.leading + (-fontMetrics.top + fontMetrics.ascent);
    }
    
    /**
     * The first loop grows the size until the ascent-to-descent height is at least n. The second
     * shrinks it while the height is still above n and the size is above 1, so the result never
     * overshoots n. For example, if heights run 19 at size 16 and 21 at size 18, a target of 20
     * grows to 18 and shrinks to 17 if 17 measures at most 20. The paint is left at the returned
     * size, except when neither loop runs.
     */
    private static int fitTextSizeToHeight(final int n, final TextPaint textPaint) {
        int n2 = (int)textPaint.getTextSize();
        while (n > -textPaint.ascent() + textPaint.descent()) {
            ++n2;
            textPaint.setTextSize((float)n2);
        }
        while (n < -textPaint.ascent() + textPaint.descent() && n2 > 1) {
            --n2;
            textPaint.setTextSize((float)n2);
        }
        return n2;
    }
    
    /**
     * Same two-loop search as fitTextSizeToHeight, run on the shared paint after it takes the
     * chosen typeface.
     */
    private static int fitTextSizeToHeightForTypeface(final int n, final Typeface typeface) {
        Typeface defaultTypeface;
        if (typeface == null) {
            defaultTypeface = FontUtils.defaultTypeface;
        }
        else {
            defaultTypeface = typeface;
        }
        FontUtils.sharedPaint.setTypeface(defaultTypeface);
        final TextPaint sharedPaint = FontUtils.sharedPaint;
        int n2 = (int)FontUtils.sharedPaint.getTextSize();
        while (n > -sharedPaint.ascent() + sharedPaint.descent()) {
            ++n2;
            sharedPaint.setTextSize((float)n2);
        }
        while (n < -sharedPaint.ascent() + sharedPaint.descent() && n2 > 1) {
            --n2;
            sharedPaint.setTextSize((float)n2);
        }
        return n2;
    }
    
    private static int fitTextSizeToWidth(final int n, final CharSequence charSequence, final TextPaint textPaint) {
        final int length = charSequence.length();
        // Empty text measures 0 wide, so for any positive n the growth loop would never end; the
        // current size is returned unchanged instead.
        if (length == 0) {
            return (int)textPaint.getTextSize();
        }
        int n2 = (int)textPaint.getTextSize();
        // Widths are truncated to int before comparing, so a fractional excess below one pixel
        // counts as a fit.
        while (n > (int)textPaint.measureText(charSequence, 0, length)) {
            ++n2;
            textPaint.setTextSize((float)n2);
        }
        while (n < (int)textPaint.measureText(charSequence, 0, length) && n2 > 1) {
            --n2;
            textPaint.setTextSize((float)n2);
        }
        return n2;
    }
    
    /**
     * Returns the advance width at the given size, truncated toward zero, and leaves the shared
     * paint at that typeface and size.
     */
    private static int measureTextWidth(final String s, final Typeface typeface, final int n) {
        Typeface defaultTypeface;
        if (typeface == null) {
            defaultTypeface = FontUtils.defaultTypeface;
        }
        else {
            defaultTypeface = typeface;
        }
        FontUtils.sharedPaint.setTypeface(defaultTypeface);
        FontUtils.sharedPaint.setTextSize((float)n);
        return (int)FontUtils.sharedPaint.measureText(s);
    }
}
