package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * A small interface such that an implementor gets each timed text update.
 */
public interface TTMLSubtitlesUpdateListener {

    /**
     * Callback notifying that the text has been updated.
     * @param str The text changed.
     */
    void onTextUpdate(String str);

    /**
     * Callback notifying that the time has been updated.
     * @param time The time changed.
     */
    void onTimeUpdate(int time);

    /**
     * Obtain the current time.
     * @return the time currently displayed.
     */
    int getTime();
}
