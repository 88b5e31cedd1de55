/*
 * Renders video through a TextureView with an OpenMaxRenderer, and accepts only a player whose
 * render mode is 64. The constructor creates the renderer and then posts two tasks to the UI
 * queue. The first makes the renderer the surface texture listener; the second reports an already
 * available texture to it directly. Video size changes and release are passed on to the renderer.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public class SkyRendererTextureView
        extends TextureView
        implements RenderView
{
    private static final String TAG = "SPF_PLAYER " + SkyRendererTextureView.class.getSimpleName();
    /**
     * Set once; null only when the private constructor is used.
     */
    private final NexPlayerWrapper player;
    /**
     * Package-visible so the posted runnables can reach it; null only for instances from the
     * private constructor, which the forwarding methods check for.
     */
    @Nullable
    BaseRenderer renderer;

    private SkyRendererTextureView(Context context) {
        super(context);
        player = null;
    }

    public SkyRendererTextureView(Context context, NexPlayerWrapper player) {
        super(context);

        this.player = player;
        // Checked before createRenderer, which repeats the check, so an unsupported mode throws
        // before anything is posted.
        if (this.player.getRenderMode() != 64) {
            throw new IllegalStateException("no renderer for rendermode " + this.player.getRenderMode());
        }
        renderer = createRenderer();

        // The queue runs posted tasks in order on the UI thread, so the listener is in place
        // before the availability check runs and a texture is reported to the renderer either way.
        post(new SurfaceTextureSetter(this));
        post(new AvailableTextureRunnable(this));
    }

    /**
     * Passes the new video size on to the renderer.
     * @param newWidth new video width
     * @param newHeight new video height
     */
    @Override
    public final void bindVideoSource(int newWidth, int newHeight) {
        if (renderer != null) {
            renderer.setVideoSize(newWidth, newHeight);
        }
    }

    @Override
    public final void renderFrame() {

    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void setOutputPos(int left, int top, int width, int height) {
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
    }

    private BaseRenderer createRenderer() {
        if (player.getRenderMode() != 64) {
            throw new IllegalStateException("no renderer for rendermode " + player
                    .getRenderMode());
        }
        return new OpenMaxRenderer(player);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d",
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getMode(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        logDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        logDimensions();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logDimensions();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        logDimensions();
    }

    private void logDimensions() {
        String.format("logDimensions: dimens: left: %d, top: %d, width: %d, height: %d",
                getLeft(),
                getTop(),
                getWidth(),
                getHeight());

        String.format("logDimensions: properties: X: %f, Y: %f, scaleX: %f, scaleY: %f, pivotX: %f, pivotY: %f",
                getX(),
                getY(),
                getScaleX(),
                getScaleY(),
                getPivotX(),
                getPivotY());

        String.format("logDimensions: measured: width: %d, height: %d",
                getMeasuredWidth(),
                getMeasuredHeight());

        String.format("logDimensions: layoutParams: width: %d, height: %d",
                getLayoutParams().width,
                getLayoutParams().height);
    }
}
