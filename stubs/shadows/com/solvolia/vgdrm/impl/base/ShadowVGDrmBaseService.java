// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmBaseService, answered by VgcLibrary. The check-pipe bytes stay opaque,
// accepted as they come back.
package com.solvolia.vgdrm.impl.base;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmBaseService.class)
public class ShadowVGDrmBaseService extends org.robolectric.shadows.ShadowService {

	@Implementation
	protected byte[] natGetCheckPipeParams() {
		return VgcLibrary.checkPipeParams();
	}

	@Implementation
	protected boolean natValidatePipeParamsAndUpdateStatus(byte[] params) {
		return params != null;
	}

	@Implementation
	protected int natSetDeviceType(int deviceType) {
		return 0;
	}

	@Implementation
	protected int natSetAndroidOsVersion(int osVersion) {
		return 0;
	}

	@Implementation
	protected int natSetResourcePath(int resourceType, String initialPath, String infoType, byte[] content, int length) {
		return VgcLibrary.setResourcePath(resourceType, initialPath, infoType);
	}

	@Implementation
	protected void natOnHelperConnected() {
	}

	@Implementation
	protected int natSetJavaObj() {
		return 0;
	}

	@Implementation
	protected int natInitDrm() {
		return VgcLibrary.initDrm();
	}

	@Implementation
	protected int natShutDownDrm() {
		return VgcLibrary.shutDown();
	}

	@Implementation
	protected int natRegisterListener(int listenerType, Object listener) {
		return VgcLibrary.registerListener(listenerType, listener);
	}

	@Implementation
	protected int natRemoveListener(int listenerType, Object listener) {
		return VgcLibrary.removeListener(listenerType, listener);
	}
}
