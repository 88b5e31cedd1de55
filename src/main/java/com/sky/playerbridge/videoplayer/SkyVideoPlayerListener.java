/*
 * Adapts player framework callbacks into events on the bridge's EventEmitter. Playback and DRM
 * error callbacks each build a SkyPlayerFrameworkError and pass it to onError. Playback state
 * callbacks are mapped onto SkyVideoPlayerStatus and passed to onStateChanged, and several other
 * callbacks convert millisecond values before emitting them. The single emitter is fixed at
 * construction, and it is called on whatever thread delivers each callback, since nothing here
 * switches threads.
 */
package com.sky.playerbridge.videoplayer;

import com.sky.playerbridge.events.EventEmitter;
import com.sky.playerbridge.framework.SkyPlayerFrameworkError;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackState;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.StreamInfo;

public class SkyVideoPlayerListener extends AbstractPlayerListener implements PlayerListener {

  private static final String TAG = "PLAYER_LISTENER";

  /**
   * Receives every event this listener emits. It is not null-checked, so a null emitter fails on
   * the first callback that emits.
   */
  private EventEmitter eventEmitter;

  public SkyVideoPlayerListener(EventEmitter emitter) {
    this.eventEmitter = emitter;
  }

  @Override
  public final void onAudioFocusChanged(boolean hasFocus, boolean duckLoss) {

  }

  @Override
  public final void onBufferInfo(BufferInfo bufferInfo) {
    onBuffering(bufferInfo.getBufferDuration());
  }

  @Override
  public final void onBufferLow(int durationMs) {
    onPlaybackStateChanged2(PlaybackState.COMPLETE);
  }

  private static void onBuffering(int percent) {
    new StringBuilder("onBuffering ").append(percent).append("%");
  }

  @Override
  public final void onStreamInfo(StreamInfo streamInfo, PlaybackParams playbackParams) {
    Double value = Double.valueOf(streamInfo.getStreamId()) / 1000;
    eventEmitter.onDurationChanged(value);
  }

  @Override
  public final void onBufferHigh(int httpErrorCode) {
    int errorCode = httpErrorCode;
    SkyPlayerFrameworkError error = new SkyPlayerFrameworkError(Integer.toString(errorCode), "PLAYBACK_HTTP_ERROR");
    eventEmitter.onError(error);
  }

  @Override
  public final void onPlaybackError(PlaybackErrorCode errorCode, int extendedErrorCode) {
    Boolean recoverable;

    // Only PLAYBACK_EVENT_BOUNDARY_ERROR is reported as unrecoverable; every other playback error
    // code falls to default and is marked recoverable.
    switch (errorCode) {
      case PLAYBACK_EVENT_BOUNDARY_ERROR:
        recoverable = false;
        break;
      default:
        recoverable = true;
    }

    // The extended code is sent as a decimal string, so 404 becomes "404" and -1 becomes "-1", and
    // the enum constant name is passed as the second argument.
    SkyPlayerFrameworkError error = new SkyPlayerFrameworkError(Integer.toString(extendedErrorCode),
      errorCode.name(),
      recoverable);
    eventEmitter.onError(error);
  }

  @Override
  public final void onDrmError(DrmErrorCode errorCode, int extendedErrorCode) {
    // The extended code is formatted as eight zero-padded lowercase hex digits: 255 gives
    // "0x000000ff", and a negative value such as -1 gives its two's-complement form "0xffffffff".
    SkyPlayerFrameworkError error = new SkyPlayerFrameworkError(String.format("0x%08x", extendedErrorCode),
      errorCode.name());
    eventEmitter.onError(error);
  }

  @Override
  public final void onDrmSecureSessionError(DrmSecureSessionErrorCode errorCode, int extendedErrorCode) {
    // Formats the extended code the same way as onDrmError, so 4096 gives "0x00001000".
    SkyPlayerFrameworkError error = new SkyPlayerFrameworkError(String.format("0x%08x", extendedErrorCode),
      errorCode.name());
    eventEmitter.onError(error);
  }

  @Override
  public final void onPlaybackStateChanged2(PlaybackState playbackState) {
    new StringBuilder("onPlaybackStateChanged() called with: playbackState = [").append(playbackState).append("]");
    SkyVideoPlayerStatus status;

    // STOPPED and CLOSED both collapse to STOPPED, and SEEKING is never produced by this mapping.
    switch (playbackState) {
      case PLAYING:
        status = SkyVideoPlayerStatus.PLAYING;
        break;
      case STOPPED:
      case CLOSED:
        status = SkyVideoPlayerStatus.STOPPED;
        break;
      case PAUSED:
        status = SkyVideoPlayerStatus.PAUSED;
        break;
      case OPENING:
        status = SkyVideoPlayerStatus.LOADING;
        break;
      case COMPLETE:
        status = SkyVideoPlayerStatus.FINISHED;
        break;
      case BUFFERING_START:
        status = SkyVideoPlayerStatus.REBUFFERING;
        break;
      default:
        // other states are not reported
        return;
    }
    eventEmitter.onStateChanged(status);
  }

  @Override
  public final void onSeekComplete(int seekPositionMs) {
    int bitRate = seekPositionMs/1000;
    eventEmitter.onBitrateChanged(bitRate);
  }

  @Override
  public final void onTrackChanged(int positionMs) {
    // Uses floating-point division, so 1500 ms becomes 1.5 rather than being truncated to 1.
    Double value = positionMs / 1000.0;
    eventEmitter.onPositionChanged(value);
  }
}
