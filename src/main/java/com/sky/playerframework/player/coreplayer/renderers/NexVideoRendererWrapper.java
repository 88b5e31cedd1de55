package com.sky.playerframework.player.coreplayer.renderers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;
import com.sky.playerframework.player.coreplayer.PixelFormatHelper;
import com.sky.playerframework.player.coreplayer.SubtitleStylingHelper;

/**
 * A wrapper around the {@link NexVideoRenderer}. This class handles the layout of the video output on the screen
 * and the rendering of WebVTT subtitles.
 */
public class NexVideoRendererWrapper extends NexVideoRenderer implements SkyVideoRendererInterface {

    /**
     * Used internally to assist with rendering subtitles onto the screen.
     */
    SkyCaptionRendererForWebVTT captionRenderer;

    /**
     * Provides the current styling for subtitles.
     */
    SubtitleStylingHelper subtitleStyler;

	private Handler mHandler;
	private FrameLayout.LayoutParams mLayoutParams;
	private boolean lowLatency;
	private boolean hardwareScaling;

    /**
     * Defines where in the view the output video will be rendered onto.
     */
	private Rect outputRect;

	public NexVideoRendererWrapper(Context context) {
		super(context);
	}

	public NexVideoRendererWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NexVideoRendererWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    /**
     * Sets up the renderer for playing content.
     *
     * @param nexPlayer The player to use to render.
     * @param handler The handler on whose thread layout and caption changes are applied.
     * @param params The layout parameters to apply to the view.
     * @param lowLatency True when low latency is enabled, false otherwise.
     * @param hardwareScaling True when hardware scaling is enabled, false otherwise. The value is only stored.
     * @param keepScreenOn True if the screen should continually be kept on when turned on, false otherwise.
     */
	public final void setup(final NexPlayerWrapper nexPlayer, final Handler handler, final FrameLayout.LayoutParams params, final boolean lowLatency, final boolean hardwareScaling, final boolean keepScreenOn) {
		this.mHandler = handler;
		this.mLayoutParams = params;
		this.lowLatency = lowLatency;
		this.hardwareScaling = hardwareScaling;
		// Pixel format, bitmap filtering and the secure flag are all applied before init attaches
		// the player. Keep these steps ahead of init.
		this.setScreenPixelFormat(new PixelFormatHelper(getContext()).getPixelFormat());
		this.setShouldFilterBitmap(false);
		Context context = getContext();
		// Only the context itself and one level of base context are checked. A deeper wrapper
		// chain leaves activity null and the secure flag unset.
		Activity activity = null;
		if (context instanceof Activity) activity = (Activity) context;
		else if (context instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper)context).getBaseContext();
			if (baseContext instanceof Activity) activity = (Activity) baseContext;
		}
		// setSurfaceSecure is only called when the window carries FLAG_SECURE. Otherwise it is not
		// touched.
		if (activity != null && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
			setSurfaceSecure(true);
		}
		super.init(nexPlayer.getPlayer());
		setKeepScreenOn(keepScreenOn);
	}

    /**
     * Sets the view as showing secure (DRM protected) content if the parent activity has said to show it.
     * This will stop the view from showing up on screencasts, snapshots and other forms of screen capture.
     */
    private void applySecureFlag() {
        final Activity activity = findActivity(getContext());
        if (activity != null && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
            setSurfaceSecure(true);
        }
    }

    /**
     * Attempts to convert an arbitrary {@link Context} object to an {@link Activity} object by checking the
     * context itself and, for a {@link ContextWrapper}, its base context.
     * @param context The context to look at.
     * @return An {@link Activity} instance if contained otherwise null if none was found.
     */
    private static Activity findActivity(Context context) {
        // Unwraps a ContextWrapper once only. An activity nested further down is not found and
        // null is returned.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity)
                activity = (Activity) baseContext;
        }
        return activity;
    }

	@Override
	public final void scaleVideoView2(final int viewWidth, final int viewHeight, final Point scale, final float scaleFactor) {
		// Casting truncates. With view 1920x1200, scale 1280x720 and factor 1.5, the panel is
		// 1920x1080, top is (1200-1080)/2=60 and left is 0. Offsets go negative when the panel is
		// larger than the view.
		final int panelWidth = (int) (scale.x * scaleFactor);
		final int panelHeight = (int) (scale.y * scaleFactor);
		final int panelTop = (viewHeight - panelHeight) / 2;
		final int panelLeft = (viewWidth - panelWidth) / 2;
		// postLayout takes left, top, width, height, but applyLayout takes width, height, left,
		// top. Watch the order when calling either.
		postLayout(panelLeft, panelTop, panelWidth, panelHeight);
	}

    /**
     * Applies the layout of the output video on the handler's thread, directly when already running on it.
     * @param width The width for the output video.
     * @param height The height of the output video.
     * @param marginLeft The number of pixels to appear at the edge of the screen before the video is rendered.
     * @param marginTop The number of pixels to appear at the top of the screen before the video is rendered.
     */
    private void postLayout(final int marginLeft, final int marginTop, final int width, final int height) {
        // Runs inline when already on the handler's thread, so the layout is applied before
        // returning. Otherwise it is applied later. setup must have run first, since mHandler is
        // read here.
        if (mHandler.getLooper().getThread() == Thread.currentThread()) {
            applyLayout(width, height, marginLeft, marginTop);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyLayout(width, height, marginLeft, marginTop);
                }
            });
        }
    }

    /**
     * Changes the output video size and position: through the layout parameters when OpenGL is not used,
     * otherwise through the output position, which is only updated when it changes.
     * @param width The width for the output video.
     * @param height The height of the output video.
     * @param marginLeft The number of pixels to appear at the edge of the screen before the video is rendered.
     * @param marginTop The number of pixels to appear at the top of the screen before the video is rendered.
     */
    final void applyLayout(final int width, final int height, final int marginLeft, final int marginTop) {
        // Without OpenGL the view itself is resized and moved, so the styler is told the video
        // fills the view with zero offset. With OpenGL the view keeps its size, and the styler
        // gets the view size plus margins.
        if (!isUsingOpenGL()) {
            if (subtitleStyler != null) {
                subtitleStyler.setVideoSizeInformation(width, height, width, height, 0, 0);
            }
            // The same params object given to setup is changed in place and then reapplied.
            mLayoutParams.width = width;
            mLayoutParams.height = height;
            mLayoutParams.leftMargin = marginLeft;
            mLayoutParams.topMargin = marginTop;
            setLayoutParams(mLayoutParams);
		} else {
            if (subtitleStyler != null) {
                subtitleStyler.setVideoSizeInformation(width, height, getWidth(), getHeight(), marginLeft, marginTop);
            }
            final Rect newRect = new Rect(marginLeft, marginTop, marginLeft + width, marginTop + height);
            // Only update the output position when it actually changed
            if (!newRect.equals(outputRect)) {
                outputRect = newRect;
                setOutputPos(marginLeft, marginTop, width, height);
            }
		}
	}

    /**
     * Retrieves the size of the current video content.
     * @return A point holding the width of the video as x and the height of the video as y.
     */
	@Override
	public final Point getVideoSize2() {
		// A new point is made on each call, so callers may keep or change it.
		Point videoSize = new Point(0, 0);
		getVideoSize(videoSize);
		return videoSize;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUsingOpenGL() {
        boolean bResult = super.isUsingOpenGL();
        return bResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListener(NexVideoRenderer.IListener iListener) {
        super.setListener(iListener);
    }

    /**
     * Renders the subtitles onto the screen.
     * @param closedCaption The captions to render onto the screen.
     */
    @Override
    public final boolean renderSubtitle2(final NexClosedCaption closedCaption) {

        // Text type 48 is rendered through the WebVTT caption renderer
        if (subtitleStyler.isSubtitlesVisible() && closedCaption.getTextType() == 48) {
            final NexClosedCaption caption = closedCaption;
            // A styler must have been set before captions arrive. Caption work is always posted to
            // the handler, even from its own thread, so views are created and added there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean captionRendererDidntAlreadyExist = false;
                    // Created lazily on the first visible text-type-48 caption and reused
                    // afterwards.
                    if (captionRenderer == null) {
                        captionRenderer = createCaptionRenderer();
                        // Create and attach a renderer for the caption
                        subtitleStyler.attachRenderer(captionRenderer);
                        captionRendererDidntAlreadyExist = true;
                    }
                    subtitleStyler.setCaptionData(caption); // Attach the caption data so it can be used with updateStyle
                    // The renderer is added as a child only once, after its caption data is set.
                    if (captionRendererDidntAlreadyExist) {
                        addView(captionRenderer); // Add the newly created renderer to the view
                    }
                    captionRenderer.invalidate(); // Request redraw
                }
            });
        }

        // Returns false whether or not the caption was handled.
        return false;
    }

    /**
     * Sets which subtitle styler should be used when rendering captions.
     * @param stylingHelper The object that provides the style to use when rendering WebVTT content.
     */
    @Override
    public final void setStylingHelper(final SubtitleStylingHelper stylingHelper) {
        // Identity check, so passing the current styler does nothing. Passing null clears it.
        if (stylingHelper != subtitleStyler) {
            subtitleStyler = stylingHelper;
        }
    }

    /**
     * Sets whether the screen is kept on while this view is shown.
     * @param screenKeepOn True to keep the screen on, false to stop keeping the screen on.
     */
    @Override
    public final void setScreenKeepOn(final boolean screenKeepOn) {
        setKeepScreenOn(screenKeepOn);
    }

    /**
     * Creates a caption renderer for the subtitles.
     * @return A SkyCaptionRendererForWebVTT instance.
     */
    private SkyCaptionRendererForWebVTT createCaptionRenderer() {
        final SkyCaptionRendererForWebVTT captionRenderer = new SkyCaptionRendererForWebVTT(getContext());
        captionRenderer.setLayerType(View.LAYER_TYPE_NONE, null);

        // Sized from this view at the moment of creation, with the video assumed to fill it and no
        // offset.
        final int width = getWidth();
        final int height = getHeight();
        captionRenderer.setVideoSizeInformation(width, height, width, height, 0, 0);
        return captionRenderer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ViewGroup getVideoContainer() {
        // The wrapper itself holds the caption views.
        return this;
    }
}
