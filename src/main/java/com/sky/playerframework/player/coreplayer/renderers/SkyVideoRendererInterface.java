/*
 * Contract that the player side uses to drive a video renderer: release, OpenGL query, listener
 * registration, zoomed sizing and size query, caption delivery and styling, keep-screen-on, and
 * the ViewGroup holding the video.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.graphics.Point;
import android.view.ViewGroup;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.sky.playerframework.player.coreplayer.SubtitleStylingHelper;

public interface SkyVideoRendererInterface {
    void release();

    boolean isUsingOpenGL();

    void setListener(NexVideoRenderer.IListener IListener);

    void scaleVideoView2(final int screenWidth, final int screenHeight, Point videoSize, float zoomLevel);

    Point getVideoSize2();

    boolean renderSubtitle2(NexClosedCaption textInfo);

    void setScreenKeepOn(boolean enabled);

    void setStylingHelper(SubtitleStylingHelper helper);

    ViewGroup getVideoContainer();
}
