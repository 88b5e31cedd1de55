/*
 * Contract for a view that shows player video: binding a source size, placing output, drawing
 * frames, exposing the view and releasing.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.view.View;

public interface RenderView {
    void bindVideoSource(int width, int height);
    void setOutputPos(int left, int top, int width, int height);
    void renderFrame();
    View getView();
    void release();
}
