/*
 * Callback contract for video player changes, implemented by EventEmitter to relay each change to
 * JavaScript. Duration and position are doubles, while seek positions and bitrate are ints.
 */
package com.sky.playerbridge.events;

import com.sky.playerbridge.framework.SkyPlayerFrameworkError;
import com.sky.playerbridge.videoplayer.SkyVideoPlayerStatus;

public interface SkyVideoPlayerEvents {
    void onStateChanged(SkyVideoPlayerStatus status);
    void onBitrateChanged(int bitrate);
    void onDurationChanged(double durationMs);
    void onPositionChanged(double positionMs);
    void onError(SkyPlayerFrameworkError frameworkError);
    void onSeekDidStart(int position);
    void onSeekDidEnd(int position);
    void onWillStop();

}
