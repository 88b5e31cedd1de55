// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a session that reads a content's streams, audio and subtitle tracks.
package com.solvolia.vgdrm.api.media;

public interface VGDrmContentInfoSession extends VGDrmViewingSession {
	void setContentInfoRequest(VGDrmContentInfoRequest request);
	VGDrmContentInfo getContentInfo();
}
