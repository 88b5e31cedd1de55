// Stand-in for the player engine SDK's NexTrackInformation (see NexPlayer): one track (HLS variant) of a stream.
package com.lanlaza.nexplayerengine;

public class NexTrackInformation {
	public int mTrackID;
	public int mBandWidth;

	NexTrackInformation(int trackId, int bandwidth) {
		mTrackID = trackId;
		mBandWidth = bandwidth;
	}
}
