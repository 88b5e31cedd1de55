// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmHomeNetworkDownloadRequestImpl.
package com.solvolia.vgdrm.impl.download;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmHomeNetworkDownloadRequestImpl.class)
public class ShadowVGDrmHomeNetworkDownloadRequestImpl {

	@Implementation
	protected int natSetSecureSession(long recordId, long secureSessionHandle) {
		return 0;
	}
}
