/*
 * Subtitle styling setters reached through PlayerInterface.getSubtitleAppearance. Sizes, offsets
 * and margins are named in pixels, and colours are packed ARGB ints, per the ColorInt annotation.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;

/**
 * Setters exposed to control the subtitle appearance.
 */
public interface PlayerSubtitleAppearanceInterface {

	void moveSubtitleVertically(int movePx);
	void setSubtitleTextColor(@ColorInt int color);
	void setSubtitleBackgroundColor(@ColorInt int color);
	void setSubtitleTextSize(float sizePx);
	void setSubtitleTypeface(Typeface typeface);
	void setSubtitleMargins(int leftPx, int rightPx);
	void setSubtitleFontFamily(String fontFamily);
}
