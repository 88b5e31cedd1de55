/*
 * Holds one subtitle's type, timestamp and raw bytes as given, plus the viewing session it belongs
 * to, which is attached after construction rather than through the constructor.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmSubtitle;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

public class VGDrmSubtitleImpl implements VGDrmSubtitle {
	private VGDrmSubtitle.VGDrmSubtitleType subtitleType;
	private String subtitleTimeStamp = null;	
	/**
	 * The array reference is kept and returned as is, so changes to the caller's array show up in
	 * getSubtitleData.
	 */
	private byte[] subtitleData;	
	private VGDrmViewingSession viewingSession = null;
	
	public VGDrmSubtitleImpl(VGDrmSubtitle.VGDrmSubtitleType type, String timeStamp, byte[] data) {
		subtitleType = type;
		subtitleTimeStamp = timeStamp;
		subtitleData = data;
	}
	
	@Override
	public VGDrmViewingSession getViewingSession() {
		return viewingSession;
	}

	@Override
	public VGDrmSubtitle.VGDrmSubtitleType getSubtitleType() {
		return subtitleType;
	}

	@Override
	public String getSubtitleTimeStamp() {
		return subtitleTimeStamp;
	}

	@Override
	public byte[] getSubtitleData() {
		return subtitleData;
	}

	/**
	 * Not part of the interface. The manager calls it right after constructing the subtitle, so
	 * getViewingSession returns null until then.
	 */
	public void setViewingSession(VGDrmViewingSession session) {
		this.viewingSession = session;
	}
}
