// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of an OTT stream.
package com.solvolia.vgdrm.api.media;

public interface VGDrmOTTStreamViewingSession extends VGDrmStreamViewingSession {
	void setContentId(String contentId);
	void setDrmToken(String token);
	void setDrmOfferPacket(String offerPacket);
}
