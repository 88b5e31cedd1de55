// Stand-in for the player engine SDK's NexID3TagInformation (see NexPlayer): timed metadata (text and extra data).
package com.lanlaza.nexplayerengine;

import java.util.ArrayList;

public class NexID3TagInformation {
	private final NexID3TagText text;
	private final ArrayList<NexID3TagText> extraData;

	NexID3TagInformation(NexID3TagText text, ArrayList<NexID3TagText> extraData) {
		this.text = text;
		this.extraData = extraData;
	}

	public NexID3TagText getText() {
		return text;
	}

	public ArrayList<NexID3TagText> getArrExtraData() {
		return extraData;
	}
}
