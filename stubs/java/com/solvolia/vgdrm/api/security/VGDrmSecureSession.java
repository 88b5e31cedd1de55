// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a secure session with a set-top box; its outcome is broadcast
// (category com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS).
package com.solvolia.vgdrm.api.security;

import java.io.Serializable;

public interface VGDrmSecureSession extends Serializable {
	void setPeerIP(String peerIp);
	void setPeerPort(int peerPort);
	void openAsync();
	void close();
}
