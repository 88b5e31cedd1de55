// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of protected content; its local URL is what the player opens.
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;

import java.io.Serializable;

public interface VGDrmViewingSession extends Serializable, Cloneable {
	void startAsync();
	void stop();
	String getLocalURL();
	void setProtectionType(VGDrmProtectionType type);
	VGDrmViewingSession clone();
	boolean equals(VGDrmViewingSession viewingSession);
}
