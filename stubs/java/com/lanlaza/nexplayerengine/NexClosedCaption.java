// Stand-in for the player engine SDK's NexClosedCaption (see NexPlayer): one caption (WebVTT cue text) and the caption colour set.
package com.lanlaza.nexplayerengine;

import android.graphics.Color;

public class NexClosedCaption {
	private final int textType;
	final String text;
	final int time;

	NexClosedCaption(int textType, String text, int time) {
		this.textType = textType;
		this.text = text;
		this.time = time;
	}

	public int getTextType() {
		return textType;
	}

	public enum CaptionColor {
		WHITE(Color.WHITE), BLACK(Color.BLACK), RED(Color.RED), GREEN(Color.GREEN), BLUE(Color.BLUE), YELLOW(Color.YELLOW),
		MAGENTA(Color.MAGENTA), CYAN(Color.CYAN);

		private final int rgb;

		CaptionColor(int rgb) {
			this.rgb = rgb;
		}

		public int getFGColor() {
			return rgb;
		}

		/** The caption colour nearest to the given one (alpha ignored). */
		public static CaptionColor fromColor(int color) {
			CaptionColor nearest = WHITE;
			long best = Long.MAX_VALUE;
			for (CaptionColor c : values()) {
				long dr = Color.red(c.rgb) - Color.red(color), dg = Color.green(c.rgb) - Color.green(color), db = Color.blue(c.rgb) - Color.blue(color);
				long distance = dr * dr + dg * dg + db * db;
				if (distance < best) {
					best = distance;
					nearest = c;
				}
			}
			return nearest;
		}
	}
}
