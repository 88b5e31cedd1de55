// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of a stream from a set-top box.
package com.solvolia.vgdrm.api.media;

public interface VGDrmHomeNetworkStreamViewingSession extends VGDrmStreamViewingSession {
	void setStartPos(int startPosition);
}
