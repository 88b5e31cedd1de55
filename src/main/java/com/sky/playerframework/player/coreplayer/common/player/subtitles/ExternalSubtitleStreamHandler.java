/*
 * Declares the control surface for subtitles drawn from an external source. initialize binds a
 * context, a view group, a player and an error callback. Styling and source setters configure the
 * rendering, and start, stop, seek and release drive it.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback;

public interface ExternalSubtitleStreamHandler
{

    void initialize(Context context, ViewGroup viewGroup, PlayerInterface playerInterface, TTMLLibErrorCallback errorCallback);

    void enableForcedDisplay();

    void disableForcedDisplay();

    void setTextColor(int color);

    void setFontName(String fontName);

    void setTypeface(Typeface typeface);

    /**
     * The TTML implementation passes this value to the renderer alignment as a percentage.
     */
    void moveSubtitleVertically(int direction);

    void release();

    void setSubtitleUrl(String url);

    void setSubtitleContent(String content);

    void seek(int i);

    void start();

    void stop();

}
