package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.BufferInfo;

/**
 * In-memory buffer's info. It's implemented as immutable class.
 */
public class BufferInfoImpl implements BufferInfo {
  private final int currentPosition;
  private final int bufferStart;
  private final int bufferEnd;
  private final int bufferPercent;

  /**
   * The only public way to start building; the constructors of both classes are package-private.
   */
  public static BufferInfoImpl$Builder builder() {
    return new BufferInfoImpl$Builder();
  }

  private static BufferInfoImpl$Builder toBuilder(BufferInfoImpl instance) {
    return new BufferInfoImpl$Builder()
        .setCurrentPosition(instance.currentPosition)
        .setBufferStart(instance.bufferStart)
        .setBufferEnd(instance.bufferEnd)
        .setBufferPercent(instance.bufferPercent);
  }

  /**
   * build() validates before calling this, so every instance has bufferEnd >= bufferStart and
   * bufferPercent within 0..100.
   */
  BufferInfoImpl(BufferInfoImpl$Builder builder) {
    currentPosition = builder.mCurrentPosition;
    bufferStart = builder.bufferStart;
    bufferEnd = builder.bufferEnd;
    bufferPercent = builder.bufferPercent;
  }

  /**
   * Current playback position i.e. "head location", or latest bit being showed on the screen.
   *
   * @return current playback position.
   */
  @Override
  public final int getCurrentPosition() {
    return currentPosition;
  }

  /**
   * Buffer starting point, also known as "tail location", earliest bit in the player buffer.
   *
   * @return earliest bit in the buffer.
   */
  @Override
  public final int getBufferPercent() {
    return bufferStart;
  }

  /**
   * Buffer end point, also known as "head location", the latest bit in the player buffer.
   *
   * @return latest bit in the buffer.
   */
  @Override
  public final int getBufferLevel() {
    return bufferEnd;
  }

  /**
   * Share of the buffer, in percent, that lies before the current playback position.
   *
   * @return buffer percent.
   */
  @Override
  public final float getBufferRatio() {

    // Distance from the buffer start to the playback position; zero or negative when the position
    // is at or before the start.
    float playerBuffer = (float) (currentPosition - bufferStart);
    boolean isBuffered = getBufferSize() > 0 && playerBuffer > 0;

    // E.g. start 1000, end 5000, position 2000 gives 1000 * 100 / 4000 = 25. An empty buffer, or a
    // position not past the start, gives 0 and avoids dividing by zero. The result is not clamped,
    // so a position past bufferEnd gives more than 100.
    return isBuffered ? playerBuffer * 100 / getBufferSize() : 0;
  }

  /**
   * Buffer percent as set on the builder.
   *
   * @return buffer percent.
   */
  @Override
  public final int getBufferDuration() {
    return bufferPercent;
  }

  /**
   * Buffer's size calculation based on buffer's start point and end point.
   *
   * @return buffer's size.
   */
  @Override
  public final int getBufferSize() {
    // Never negative for a built instance, because validate() rejects bufferEnd < bufferStart.
    return bufferEnd - bufferStart;
  }

}
