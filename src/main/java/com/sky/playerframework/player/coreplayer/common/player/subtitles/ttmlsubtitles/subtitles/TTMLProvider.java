package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Lifecycle contract for a subtitle source. release is expected to stop rendering as well as free
 * its resources.
 */
public interface TTMLProvider {
    /**
     * Start the subtitle rendering process.
     */
    void start();

    /**
     * Stop the subtitle rendering process.
     */
    void stop();

    /**
     * Should stop the subtitle rendering process and clean up all resources
     * used in rendering the subtitles.
     */
    void release();

    void setErrorCallback(TTMLLibErrorCallback callback);

    /**
     * Check if the subtitle provider is running.
     * @return true if the provider's worker is alive.
     */
    boolean isRunning();

    boolean isReading();

    /**
     * Tells the provider that the playback position jumped.
     */
    void notifySeek();

    void setStopOnError(boolean value);

    void onPlaybackChanged(boolean isPaused);
}
