/*
 * Abstract texture-view listener that keeps the player for its subclasses. It records the surface
 * size from the available and size-changed callbacks, and the video size that callers pass in.
 * Subclasses must supply the destroyed and updated callbacks and release.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public abstract class BaseRenderer implements TextureView.SurfaceTextureListener {
    private static final String logTag = "SPF_PLAYER " + BaseRenderer.class.getSimpleName();

    /**
     * Shared with subclasses, which pass it surfaces and displays.
     */
    protected final NexPlayerWrapper player;
    private final Point surfaceSize = new Point();
    private final Point videoSize = new Point();

    public BaseRenderer(NexPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceSize.set(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceSize.set(width, height);
    }

    public abstract void release();

    public final void setVideoSize(int width, int height) {
        videoSize.set(width, height);
    }
}
