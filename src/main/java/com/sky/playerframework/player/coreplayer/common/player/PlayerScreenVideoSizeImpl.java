/*
 * Holds video and screen sizes set through two setters that reject negative values. It derives the
 * screen-to-video width and height ratios and compares them in isAnamorphic; all sizes are 0 until
 * the setters run.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenVideoSize;
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerInvalidParametersException;

public class PlayerScreenVideoSizeImpl implements PlayerScreenVideoSize {

  private static final String LOG_TAG = PlayerConstants.LOG_TAG;

  /**
   * Largest difference between the two ratios for which isAnamorphic still returns true.
   */
  public static final float ASPECT_RATIO_TOLERANCE = 0.02f;

  private int mVideoWidth;
  private int mVideoHeight;
  private int mScreenWidth;
  private int mScreenHeight;

  public final void setVideoSize(int videoWidth, int videoHeight) {
    if (videoWidth < 0 || videoHeight < 0) {
      throw new PlayerInvalidParametersException("negative video size parameters are invalid");
    }

    mVideoWidth = videoWidth;
    mVideoHeight = videoHeight;
  }

  public final void setScreenSize(int screenWidth, int screenHeight) {
    if (screenWidth < 0 || screenHeight < 0) {
      throw new PlayerInvalidParametersException("negative screen size parameters are invalid");
    }

    mScreenWidth = screenWidth;
    mScreenHeight = screenHeight;
  }

  @Override
  public final int getVideoWidth() {
    return mVideoWidth;
  }

  @Override
  public final int getVideoHeight() {
    return mVideoHeight;
  }

  @Override
  public final int getScreenWidth() {
    return mScreenWidth;
  }

  @Override
  public final int getScreenHeight() {
    return mScreenHeight;
  }

  /**
   * Screen width divided by video width; with a video width of 0, float division gives Infinity,
   * or NaN when the screen width is also 0.
   */
  @Override
  public final float getPixelAspectRatio() {
    return (float) mScreenWidth / (float) mVideoWidth;
  }

  @Override
  public final float getDisplayAspectRatio() {
    return (float) mScreenHeight / (float) mVideoHeight;
  }

  /**
   * Example: video 1280x720 on screen 1920x1080 gives 1.5 and 1.5, a difference of 0, so true; on
   * 1920x1200 it gives 1.5 and about 1.667, so false. A zero video size returns false before the
   * ratios are computed.
   */
  @Override
  public final boolean isAnamorphic() {
    boolean correctSize = mVideoWidth > 0 && mVideoHeight > 0;
    return correctSize && (Math.abs(getPixelAspectRatio() - getDisplayAspectRatio()) < ASPECT_RATIO_TOLERANCE);
  }

}
