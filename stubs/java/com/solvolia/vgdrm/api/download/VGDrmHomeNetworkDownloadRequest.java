// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a download request for content from a set-top box.
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

public interface VGDrmHomeNetworkDownloadRequest extends VGDrmDownloadRequest {
	void setSecureSession(VGDrmSecureSession secureSession);
}
