// Stand-in for the player engine SDK's NexID3TagText (see NexPlayer): a text of a stream or a timed metadata tag.
package com.lanlaza.nexplayerengine;

import java.nio.charset.StandardCharsets;

public class NexID3TagText {
	public static final int ENCODING_TYPE_UTF8 = 3;
	private final byte[] textData;
	private final byte[] extraDataId;

	NexID3TagText(String text) {
		this(text, "");
	}

	NexID3TagText(String text, String extraDataId) {
		this.textData = text.getBytes(StandardCharsets.UTF_8);
		this.extraDataId = extraDataId.getBytes(StandardCharsets.UTF_8);
	}

	public byte[] getTextData() {
		return textData;
	}

	public int getEncodingType() {
		return ENCODING_TYPE_UTF8;
	}

	public byte[] getExtraDataID() {
		return extraDataId;
	}
}
