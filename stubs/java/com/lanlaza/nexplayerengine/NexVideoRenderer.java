// Stand-in for the player engine SDK's NexVideoRenderer (see NexPlayer): a view that shows the engine's video on a SurfaceView and reports the video size.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class NexVideoRenderer extends FrameLayout implements NexPlayer.IVideoRendererListener {
	private final Point videoSize = new Point(0, 0);
	private NexPlayer player;
	private SurfaceView surface;
	private IListener listener;
	private boolean secure;
	private boolean firstFrame = true;

	public interface IListener {
		void onDisplayedRectChanged();
		void onFirstVideoRenderCreate();
		void onSizeChanged();
		void onVideoSizeChanged();
	}

	public NexVideoRenderer(Context context) {
		super(context);
	}

	public NexVideoRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NexVideoRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void init(NexPlayer player) {
		this.player = player;
		player.setVideoRendererListener(this);
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	public void setScreenPixelFormat(int format) {
		if (surface != null) {
			surface.getHolder().setFormat(format);
		}
	}

	public void setShouldFilterBitmap(boolean filter) {
	}

	public void setSurfaceSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isUsingOpenGL() {
		return player != null && player.GetRenderMode() == 32;
	}

	public void setOutputPos(int x, int y, int width, int height) {
		player.setOutputPos(x, y, width, height);
		if (listener != null) {
			listener.onDisplayedRectChanged();
		}
	}

	public void getVideoSize(Point size) {
		size.set(videoSize.x, videoSize.y);
	}

	public void release() {
		if (surface != null) {
			removeView(surface);
			surface = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged();
		}
	}

	@Override
	public void onVideoRenderPrepared(NexPlayer mp) {
		if (surface == null) {
			surface = new SurfaceView(getContext());
			surface.setSecure(secure);
			addView(surface);
			mp.setDisplay(surface.getHolder());
		}
	}

	@Override
	public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer) {
		videoSize.set(width, height);
		if (listener != null) {
			listener.onVideoSizeChanged();
			if (firstFrame) {
				firstFrame = false;
				listener.onFirstVideoRenderCreate();
			}
		}
	}

	@Override
	public void onVideoRenderDelete(NexPlayer mp) {
	}

	@Override
	public void onVideoRenderRender(NexPlayer mp) {
	}

	@Override
	public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelByte, Object captureFrame) {
	}
}
