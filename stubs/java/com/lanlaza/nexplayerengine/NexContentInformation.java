// Stand-in for the player engine SDK's NexContentInformation (see NexPlayer): what an opened playlist holds.
package com.lanlaza.nexplayerengine;

public class NexContentInformation {
	public int mCurrVideoStreamID;
	public int mCurrAudioStreamID;
	public int mCurrTextStreamID;
	public int mIsSeekable;
	public int mIsPausable;
	public int mStreamNum;
	public NexStreamInformation[] mArrStreamInformation;
}
