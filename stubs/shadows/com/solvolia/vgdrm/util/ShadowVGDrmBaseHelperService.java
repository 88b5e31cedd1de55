// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of the helper service's check pipe. Its bytes stay opaque: fresh random bytes, accepted as they come.
package com.solvolia.vgdrm.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

@Implements(VGDrmBaseHelperService.class)
public class ShadowVGDrmBaseHelperService {

	@Implementation
	protected int natCheck() {
		return 0;
	}

	@Implementation
	protected byte[] natGetCheckPipeParams(int sharedVal, int check) {
		byte[] params = new byte[16];
		new SecureRandom().nextBytes(params);
		return params;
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
