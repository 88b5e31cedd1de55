// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmDownloadAssetImpl.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.impl.VgcLibrary;
import com.solvolia.vgdrm.impl.generic.ShadowVGDrmAssetImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmDownloadAssetImpl.class)
public class ShadowVGDrmDownloadAssetImpl extends ShadowVGDrmAssetImpl {

	@Implementation
	protected long natGetAvailableMilliSec(long handle) {
		return 0;
	}

	@Implementation
	protected long natGetAvailableKBytes(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 0 : r.availableKBytes;
	}

	@Implementation
	protected int natGetDownloadState(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 7 : r.state;
	}

	@Implementation
	protected int natGetDownloadedFailurePayload(long handle) {
		return 0;
	}

	@Implementation
	protected int natGetDownloadedFailureReason(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 0 : r.failureReason;
	}

	@Implementation
	protected int natReviveLicense(long recordId, int reason, String description) {
		return VgcLibrary.reviveLicence(recordId);
	}
}
