/*
 * GL surface view that draws the player's video on each render request and places its output
 * through the player. setOutputPos records the rectangle and sends it to the player at once. The
 * listener, registered in the constructor, sends the recorded rectangle again on the next surface
 * size change and then clears the pending flag.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lanlaza.nexplayerengine.GLRenderer;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public class SkyRendererGLSurfaceView extends GLRenderer implements RenderView {

    /**
     * Null until the first setOutputPos call. The listener reads it only after that call has also
     * set outputChanged.
     */
    Rect outputRect;
    static final String TAG = "SPF_PLAYER " + SkyRendererGLSurfaceView.class.getSimpleName();

    final NexPlayerWrapper player;

    /**
     * Set by each setOutputPos and cleared after the resend, so each change is resent at most
     * once.
     */
    boolean outputChanged;

    private final GLRenderer.IListener listener = new IListener() {
        @Override
        public void onGLChangeSurfaceSize(int width, int height) {
            // Re-apply an output position set before the surface size changed
            if (SkyRendererGLSurfaceView.this.outputChanged) {
                // For example, setOutputPos(10, 20, 300, 200) stores (10, 20, 310, 220), which is
                // resent as 10, 20, 300, 200.
                player.setOutputPos2(SkyRendererGLSurfaceView.this.outputRect.left, outputRect.top, outputRect.width(), outputRect.height());
                outputChanged = false;
            }

        }
    };

    public SkyRendererGLSurfaceView(Context context, NexPlayerWrapper player) {
        super(context, player.getPlayer(), null, 1);
        this.player = player;
        super.setListener(listener);
    }

    @Override
    public final void bindVideoSource(int width, int height) {
    }

    @Override
    public void release() {
        // Clears the listener before releasing the surface, so later size changes no longer resend
        // the position.
        super.setListener(null);
        getHolder().getSurface().release();
    }

    @Override
    public final void renderFrame() {
        requestRender();
    }

    @Override
    public final void setOutputPos(int left, int top, int width, int height) {
        if (outputRect == null) {
            outputRect = new Rect();
        }
        outputRect.set(left, top, left + width, top + height);
        outputChanged = true;
        player.setOutputPos2(left, top, width, height);
    }

    @Override
    public final View getView() {
        return this;
    }
}
