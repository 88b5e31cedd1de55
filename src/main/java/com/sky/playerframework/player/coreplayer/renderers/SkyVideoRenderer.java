/*
 * Hosts the player's video output and its WebVTT captions in one FrameLayout, driven by callbacks
 * from the wrapped NexPlayer. onVideoRenderPrepared posts creation of a fresh render view (GL,
 * texture or surface). onVideoRenderCreate then records the aspect-corrected video size and
 * notifies the listener, and onVideoRenderRender draws each frame into that view. Work that
 * touches views is run on the handler's thread, and calls from other threads are posted there. The
 * caption view is created lazily on the first visible caption. It shares caption data and layout
 * geometry through the SubtitleStylingHelper, which must be set before captions arrive.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lanlaza.nexplayerengine.NexCaptionRendererForWebVTT;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;
import com.sky.playerframework.player.coreplayer.SubtitleStylingHelper;

public class SkyVideoRenderer extends FrameLayout implements NexPlayer.IVideoRendererListener, SkyVideoRendererInterface {
    static final String logTag = "SPF_PLAYER " + SkyVideoRenderer.class.getSimpleName();
    /**
     * Thread whose looper owns all view changes; layoutWithPositionAndSize runs work inline only
     * when the caller is already on that thread.
     */
    private final Handler handler;
    /**
     * Last size reported by onVideoRenderCreate after the aspect correction; it stays 0x0 until
     * the first render create.
     */
    private final Point videoSize = new Point(0, 0);
    final NexPlayerWrapper player;
    private NexVideoRenderer.IListener listener = null;
    /**
     * Null until the first visible caption; postCaption creates it on the handler thread.
     */
    SkyCaptionRendererForWebVTT captionRenderer;
    /**
     * Replaced on every onVideoRenderPrepared, so onVideoRenderCreate and onVideoRenderRender
     * depend on that posted creation having run first.
     */
    RenderView renderView;
    boolean legacyTextureMode;
    boolean forceTextureView = false;
    /**
     * Shared layout object that applyLayoutToRenderView mutates and reapplies to this container on
     * the non-GL path.
     */
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Reset on each prepare so onFirstVideoRenderCreate fires once per preparation, not once per
     * size change.
     */
    private boolean firstFrameRendered;
    private Rect clipBounds;
    /**
     * Dereferenced without a null check in renderSubtitle2 and postCaption, so it must be set
     * before captions are delivered.
     */
    SubtitleStylingHelper stylingHelper;

    private SkyVideoRenderer(Context context) {
        super(context);
        handler = null;
        player = null;
    }

    /**
     * Registers itself as the player's render listener. It also adds a release listener that
     * releases the render view, but only when the released player is the one this wrapper holds.
     */
    public SkyVideoRenderer(Context context, NexPlayerWrapper nexPlayer, Handler handler, FrameLayout.LayoutParams layoutParams, boolean legacyTextureMode, boolean forceTextureView, boolean enableKeepScreenOn) {
        super(context);
        player = nexPlayer;
        this.handler = handler;
        mLayoutParams = layoutParams;
        this.legacyTextureMode = legacyTextureMode;
        this.forceTextureView = forceTextureView;
        player.setVideoRendererListener2(this);
        setKeepScreenOn(enableKeepScreenOn);
        player.addReleaseListener2(new NexPlayer.IReleaseListener() {
            @Override
            public void onPlayerRelease(NexPlayer nexPlayer) {
                if (nexPlayer.equals(player.getPlayer())) {
                    release();
                }
            }
        });
    }

    @Override
    public final void scaleVideoView2(final int screenWidth, final int screenHeight, Point videoSize, float zoomLevel) {
        // Centres the zoomed video, e.g. 1280x720 at zoom 2 on a 1920x1080 screen gives 2560x1440
        // with x = -320, y = -180, so an oversized view overhangs equally on each side.
        final int width = (int) (zoomLevel * videoSize.x);
        final int height = (int) (zoomLevel * videoSize.y);
        final int y = (screenHeight - height) / 2;
        final int x = (screenWidth - width) / 2;
        layoutWithPositionAndSize(x, y, width, height);
    }

    private void layoutWithPositionAndSize(final int left, final int top, final int width, final int height) {
        // Views may only be changed on the handler's thread, so off-thread callers have the layout
        // posted there instead.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            applyLayoutToRenderView(width, height, left, top);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyLayoutToRenderView(width, height, left, top);
                }
            });
        }
    }

    @Override
    public final Point getVideoSize2() {
        // Returns a copy so callers cannot change the stored size.
        return new Point(videoSize.x, videoSize.y);
    }

    @Override
    public void release() {
        if (renderView != null) {
            renderView.release();
        }
    }

    @Override
    public boolean isUsingOpenGL() {
        // Render mode 32 is the value this class treats as OpenGL, which picks the GL view in
        // createAndAddRenderView and the setOutputPos path in applyLayoutToRenderView.
        return player.getRenderMode() == 32;
    }

    @Override
    public void setListener(NexVideoRenderer.IListener IListener) {
        listener = IListener;
    }

    @Override
    public final boolean renderSubtitle2(final NexClosedCaption textInfo) {
        // 48: caption text type drawn by the WebVTT renderer
        boolean showCaption = stylingHelper.isSubtitlesVisible() && textInfo.getTextType() == 48;
        // While captions are hidden or the text type differs, no caption data is set, and only the
        // visibility sync below runs.
        if (showCaption) {
            SkyCaptionRendererForWebVTT renderer = captionRenderer;
            // Without a renderer, creation, attachment and the first caption are all deferred to
            // the handler thread.
            if (renderer == null) {
                postCaption(textInfo);
            } else {
                // The parent is checked again inside the posted task because several posts can
                // queue before the first one attaches the view.
                if (renderer.getParent() == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (captionRenderer.getParent() == null) {
                                addView(captionRenderer);
                            }
                        }
                    });
                }
                stylingHelper.setCaptionData(textInfo);
                // postInvalidate is used because this callback may arrive off the UI thread.
                captionRenderer.postInvalidate();
            }
        }
        // When the renderer was only just requested through postCaption it is still null here, so
        // visibility syncing starts with the next caption.
        if (captionRenderer != null) {
            final int visibility = showCaption ? View.VISIBLE : View.GONE;
            if (captionRenderer.getVisibility() != visibility) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        captionRenderer.setVisibility(visibility);
                        // Clearing on hide drops the last cue so it does not flash back when
                        // captions are shown again.
                        if (visibility == View.GONE) {
                            captionRenderer.clear();
                        }
                    }
                });
            }
        }
        // Always reports false, whatever was drawn.
        return false;
    }

    private void postCaption(final NexClosedCaption captionText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null check inside the task so that queued posts create only one renderer.
                if (captionRenderer == null) {
                    captionRenderer = createCaptionRenderer();
                    stylingHelper.attachRenderer(captionRenderer);
                }

                if (captionRenderer.getParent() == null) {
                    addView(captionRenderer);
                }
                stylingHelper.setCaptionData(captionText);
                captionRenderer.invalidate();
            }
        });
    }

    @Override
    public final void setStylingHelper(SubtitleStylingHelper helper) {
        // On a helper change, an existing renderer is attached to the new helper so caption data
        // keeps reaching it.
        if (helper != stylingHelper) {
            stylingHelper = helper;
            SkyCaptionRendererForWebVTT renderer = captionRenderer;
            if (helper != null && renderer != null) {
                helper.attachRenderer(renderer);
            }
        }
    }

    @Override
    public final void setScreenKeepOn(boolean enabled) {
        setKeepScreenOn(enabled);
    }

    private SkyCaptionRendererForWebVTT createCaptionRenderer() {
        // Starts with the render view's current size and zero offsets; later geometry reaches
        // captions through the styling helper in applyLayoutToRenderView.
        final SkyCaptionRendererForWebVTT captionRendererForWebVTT = new SkyCaptionRendererForWebVTT(getContext());
        captionRendererForWebVTT.setLayerType(View.LAYER_TYPE_NONE, null);
        final int w = renderView.getView().getWidth();
        final int h = renderView.getView().getHeight();
        captionRendererForWebVTT.setVideoSizeInformation(w, h, w, h, 0, 0);
        return captionRendererForWebVTT;
    }

    private static void applyCaptionStyle(final NexCaptionRendererForWebVTT captionRendererForWebVTT) {
        captionRendererForWebVTT.setFGCaptionColor(NexClosedCaption.CaptionColor.BLUE, 255);
        captionRendererForWebVTT.setCaptionStroke(NexClosedCaption.CaptionColor.CYAN, 255, 3.0f);
        captionRendererForWebVTT.setFonts(Typeface.MONOSPACE, Typeface.MONOSPACE, Typeface.MONOSPACE, Typeface.MONOSPACE);
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer nexPlayer) {
        // Cleared so the next onVideoRenderCreate counts as the first frame again.
        firstFrameRendered = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                createAndAddRenderView();
            }
        });
    }

    private void createAndAddRenderView() {
        // The old view is released before removal so its surface is freed before a new one is
        // added.
        if (renderView != null) {
            renderView.release();
            removeView(renderView.getView());
        }

        // Removing the caption view lets renderSubtitle2 re-add it once its parent is null; it is
        // then appended after the new render view and draws above it.
        if (captionRenderer != null) {
            removeView(captionRenderer);
        }

        // GL is checked first, then TextureView when legacy mode is on below Android N or when
        // forced, and otherwise SurfaceView.
        if (isUsingOpenGL()) {
            renderView = new SkyRendererGLSurfaceView(getContext(), player);
            applySecureFlagIfNeeded();
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N && legacyTextureMode) || forceTextureView) {
            // TextureView when requested for older releases or when forced
            renderView = new SkyRendererTextureView(getContext(), player);
        } else {
            renderView = new SkyRendererSurfaceView(getContext(), player);
            applySecureFlagIfNeeded();
        }

        addView(renderView.getView());
    }

    /**
     * Marks the underlying {@link android.view.SurfaceView} as secure when the hosting Activity's window
     * has {@link android.view.WindowManager.LayoutParams#FLAG_SECURE} set.
     */
    final void applySecureFlagIfNeeded() {
        Activity activity = findActivity(getContext());
        boolean secure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        if (secure) {
            ((SurfaceView) renderView).setSecure(true);
        }
    }

    private static Activity findActivity(Context context) {
        Activity activity = null;
        // Unwraps ContextWrapper levels until an Activity is found; if none is found, null is
        // returned and the secure flag is skipped.
        while (activity == null && context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return activity;
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height, Object o) {
        // Scales height by sarInfo[1] / sarInfo[0], e.g. {4,3} turns 1440x1080 into 1440x810; a
        // ratio that is not above zero leaves height unchanged.
        int[] sarInfo = new int[2];
        nexPlayer.getSARInfo(sarInfo);
        float f = (float) sarInfo[1] / sarInfo[0];
        if (0.0F < f) {
            height = (int) ((float) height * f);
        }

        videoSize.set(width, height);
        renderView.bindVideoSource(width, height);

        // Size changes are reported on every create, while the first-create event follows only
        // once per prepare.
        if (null != listener) {
            listener.onVideoSizeChanged();
        }

        if (firstFrameRendered) {
            return;
        } else {
            firstFrameRendered = true;
        }
        if (null != listener) {
            listener.onFirstVideoRenderCreate();
        }
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexPlayer) {
    }

    @Override
    public void onVideoRenderRender(NexPlayer nexPlayer) {
        renderView.renderFrame();
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexPlayer, int width, int height, int stride, Object o) {
    }

    /**
     * margin and marginTop are the left and top offsets from scaleVideoView2, and they may be
     * negative.
     */
    final void applyLayoutToRenderView(int width, int height, int margin, int marginTop) {
        // In GL mode the container keeps its size; the picture is placed with setOutputPos, and
        // captions get the full geometry with the same offsets.
        if (isUsingOpenGL()) {
            if (null != stylingHelper) {
                stylingHelper.setVideoSizeInformation(width, height, width, height, margin, marginTop);
            }
            renderView.setOutputPos(margin, marginTop, width, height);
        } else {
            if (null != stylingHelper) {
                ViewParent parent = getParent();
                if (parent instanceof View) {
                    View parentView = (View) parent;
                    int parentWidth = parentView.getWidth();
                    int parentWidth1 = parentView.getHeight();

                    // Caption area is clipped to the parent, e.g. width 2560 in a 1920-wide parent
                    // with margin -320 gives 1920 wide at offset 320, so captions stay on the
                    // visible part; a dimension that fits gets offset 0.
                    int finalWidth = Math.min(width, parentWidth);
                    int finalWidth1 = Math.min(height, parentWidth1);
                    int clippedMargin = finalWidth == width ? 0 : margin * -1;
                    int clippedTop = finalWidth1 == height ? 0 : marginTop * -1;
                    stylingHelper.setVideoSizeInformation(finalWidth, finalWidth1, finalWidth, finalWidth1, clippedMargin, clippedTop);
                } else {
                    // Without a View parent there is nothing to clip against, so the full size is
                    // used at offset 0.
                    stylingHelper.setVideoSizeInformation(width, height, width, height, 0, 0);
                }
            }

            FrameLayout.LayoutParams layoutParams = mLayoutParams;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = marginTop;
            // Margins position this container inside its parent, and reapplying the params
            // triggers a new layout pass.
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String aString = String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d", MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        logDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        logDimensions();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logDimensions();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        logDimensions();
    }

    private void logDimensions() {
        String aString = String.format("logDimensions: dimens: left: %d, top: %d, width: %d, height: %d", getLeft(), getTop(), getWidth(), getHeight());
        aString = String.format("logDimensions: properties: X: %f, Y: %f, scaleX: %f, scaleY: %f, pivotX: %f, pivotY: %f", this.getX(), this.getY(), this.getScaleX(), this.getScaleY(), this.getPivotX(), this.getPivotY());
        aString = String.format("logDimensions: measured: width: %d, height: %d", getMeasuredWidth(), getMeasuredHeight());
        aString = String.format("logDimensions: layoutParams: width: %d, height: %d", getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    public final ViewGroup getVideoContainer() {
        // The renderer itself is the ViewGroup that callers place in their layout.
        return this;
    }
}
