package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Interface to notify the calling application (through the callback) whether the library has
 * experienced any errors or exceptions.
 *
 */
public interface TTMLLibErrorCallback {

    /**
     * Callback executed for errors.
     * @param error TTMLError object
     */
    void onError(final TTMLError error);

    /**
     * Callback executed for fatal errors.
     * @param error TTMLError object.
     */
    void onFatalError(final TTMLError error);
}
