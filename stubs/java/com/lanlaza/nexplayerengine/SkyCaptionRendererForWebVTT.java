// Stand-in for the player engine SDK's SkyCaptionRendererForWebVTT (see NexPlayer): the caption view with the window margins, video area, text size, padding and vertical move the player sets.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;

public class SkyCaptionRendererForWebVTT extends NexCaptionRendererForWebVTT {
	private int videoWidth, videoHeight, left, top;
	private int marginLeft, marginTop, marginRight, marginBottom;
	private int paddingTop, paddingBottom;
	private int verticalMove;
	private float textSize = -1;

	public SkyCaptionRendererForWebVTT(Context context) {
		super(context);
	}

	public void setVideoSizeInformation(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight, int left, int top) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.left = left;
		this.top = top;
		postInvalidate();
	}

	public void setWindowMargin(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
		postInvalidate();
	}

	/** Text height in dp. */
	public void setDefaultTextSize(float size) {
		textSize = size;
		postInvalidate();
	}

	public void setVerticalTextPadding(int top, int bottom) {
		paddingTop = top;
		paddingBottom = bottom;
		postInvalidate();
	}

	/** Moves the captions up by the given pixels (down when negative). */
	public void moveSubtitleVertically(int distance) {
		verticalMove = distance;
		postInvalidate();
	}

	public void setData(NexClosedCaption caption) {
		this.caption = caption;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = videoWidth > 0 ? videoWidth : getWidth();
		int height = videoHeight > 0 ? videoHeight : getHeight();
		float size = textSize > 0 ? textSize * getResources().getDisplayMetrics().density : height / 15f;
		drawCaption(canvas, left + marginLeft, top + marginTop, left + width - marginRight, top + height - marginBottom - verticalMove, size, paddingTop, paddingBottom);
	}
}
