// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of the helper service's check pipe. Its bytes stay opaque: fresh random bytes, accepted as they come.
package com.solvolia.vgdrm.util;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmBaseHelperService.class)
public class ShadowVGDrmBaseHelperService {

	@Implementation
	protected int natCheck() {
		return 0;
	}

	@Implementation
	protected byte[] natGetCheckPipeParams(int sharedVal, int check) {
		return VgcLibrary.checkPipeParams();
	}

	@Implementation
	protected boolean natValidatePipeParamsAndSetSharedVal(byte[] params) {
		return params != null;
	}

	@Implementation
	protected int natMilliSecPeriodToUse() {
		return 0;
	}

	@Implementation
	protected void natOnStarted() {
	}
}
