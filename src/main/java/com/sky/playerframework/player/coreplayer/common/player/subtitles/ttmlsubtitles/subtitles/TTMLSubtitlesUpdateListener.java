package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * A small interface such that an implementor gets each timed text update.
 */
public interface TTMLSubtitlesUpdateListener {

    /**
     * Callback notifying that a TTML fragment (one tt document) has arrived.
     * @param subtitleFragment The fragment.
     */
    void onSubtitleFragment(String subtitleFragment);

    /**
     * Callback notifying of a (re)connection attempt to the subtitle server.
     * @param reconnectCount The number of attempts so far.
     */
    void onReconnect(int reconnectCount);

    /**
     * Obtain the current time.
     * @return the current playback time in milliseconds.
     */
    int getCurrentTime();
}
