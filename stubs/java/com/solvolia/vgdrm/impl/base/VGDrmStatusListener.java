// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a listener the native library calls.
package com.solvolia.vgdrm.impl.base;

public interface VGDrmStatusListener {
	void statusEventArrived(int status, int additionalInfo);
}
