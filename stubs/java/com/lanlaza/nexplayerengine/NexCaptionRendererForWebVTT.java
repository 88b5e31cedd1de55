// Stand-in for the player engine SDK's NexCaptionRendererForWebVTT (see NexPlayer): a view that draws the current WebVTT caption in its colours and fonts.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class NexCaptionRendererForWebVTT extends View {
	final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint background = new Paint();
	private Typeface[] fonts = new Typeface[4];
	NexClosedCaption caption;
	boolean strokeSet;

	public NexCaptionRendererForWebVTT(Context context) {
		super(context);
		text.setColor(Color.WHITE);
		background.setColor(Color.TRANSPARENT);
		stroke.setStyle(Paint.Style.STROKE);
	}

	public void setFGCaptionColor(NexClosedCaption.CaptionColor color, int alpha) {
		text.setColor(withAlpha(color, alpha));
	}

	public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int alpha) {
		background.setColor(withAlpha(color, alpha));
	}

	public void setCaptionStroke(NexClosedCaption.CaptionColor color, int alpha, float width) {
		stroke.setColor(withAlpha(color, alpha));
		stroke.setStrokeWidth(width);
		strokeSet = true;
	}

	/** Normal, bold, italic and bold-italic fonts; a null slot keeps the normal font. */
	public void setFonts(Typeface normal, Typeface bold, Typeface italic, Typeface boldItalic) {
		fonts = new Typeface[] {normal, bold, italic, boldItalic};
		text.setTypeface(normal);
		stroke.setTypeface(normal);
	}

	public void clear() {
		caption = null;
		postInvalidate();
	}

	private static int withAlpha(NexClosedCaption.CaptionColor color, int alpha) {
		return (color.getFGColor() & 0x00FFFFFF) | (alpha << 24);
	}

	/** Draws the caption lines over the background, bottom-aligned in the given area. */
	void drawCaption(Canvas canvas, float left, float top, float right, float bottom, float textSize, float paddingTop, float paddingBottom) {
		if (caption == null || caption.text.isEmpty()) {
			return;
		}
		text.setTextSize(textSize);
		stroke.setTextSize(textSize);
		String[] lines = caption.text.split("\n");
		float lineHeight = text.getFontSpacing();
		float y = bottom - paddingBottom - lineHeight * (lines.length - 1);
		canvas.drawRect(left, y - lineHeight - paddingTop, right, bottom, background);
		for (String line : lines) {
			float x = left + Math.max(0, (right - left - text.measureText(line)) / 2);
			if (strokeSet) {
				canvas.drawText(line, x, y, stroke);
			}
			canvas.drawText(line, x, y, text);
			y += lineHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCaption(canvas, 0, 0, getWidth(), getHeight(), text.getTextSize(), 0, 0);
	}
}
