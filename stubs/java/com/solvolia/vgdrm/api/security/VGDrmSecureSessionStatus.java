// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the outcome of a secure session.
package com.solvolia.vgdrm.api.security;

import java.io.Serializable;

public interface VGDrmSecureSessionStatus extends Serializable {
	int getSecureSessionStatus();
	int getSecureSessionPayload();
	int getProximityStatus();
	int getProximityPayload();
}
