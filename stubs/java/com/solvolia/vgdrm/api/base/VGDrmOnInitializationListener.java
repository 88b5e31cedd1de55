// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): initialisation result listener.
package com.solvolia.vgdrm.api.base;

public interface VGDrmOnInitializationListener {
	void onInitializationResult(int status);
}
