// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): activation result listener.
package com.solvolia.vgdrm.api.base;

public interface VGDrmOnActivationListener {
	void onActivationResult(int activationStatus, int extActivationStatus);
}
