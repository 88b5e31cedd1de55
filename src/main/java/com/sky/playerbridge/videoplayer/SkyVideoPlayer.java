/*
 * Lists the playback commands the JavaScript side can issue, as implemented by
 * RCTSkyVideoPlayerManager. In that class seek takes seconds, and setMetadata and
 * setUserInteraction do nothing.
 */
package com.sky.playerbridge.videoplayer;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;

public interface SkyVideoPlayer {

    void load(final String url, final String playbackType, final int startPosition, @Nullable final ReadableMap props);

    void play();

    void pause();

    void seek(final int position);

    void stop();

    void setUserInteraction(boolean hasInteraction);

    void setMetadata(ReadableMap metadata);

    void disposeView();
}
