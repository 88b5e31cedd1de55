// Stand-in for the player engine SDK's NexStreamInformation (see NexPlayer): one audio, video or text stream of the content.
package com.lanlaza.nexplayerengine;

public class NexStreamInformation {
	public int mID;
	public int mType;
	public int mTrackCount;
	public int mCurrTrackID;
	public NexID3TagText mName;
	public NexID3TagText mLanguage;
	public NexTrackInformation[] mArrTrackInformation = new NexTrackInformation[0];

	NexStreamInformation(int id, int type, String name, String language, int currentTrackId) {
		mID = id;
		mType = type;
		mName = new NexID3TagText(name);
		mLanguage = new NexID3TagText(language);
		mCurrTrackID = currentTrackId;
	}
}
