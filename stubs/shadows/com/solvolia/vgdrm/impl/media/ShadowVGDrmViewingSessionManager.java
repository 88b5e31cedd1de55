// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmViewingSessionManager. VgcLibrary reaches the manager through getInstance, so registering
// keeps nothing.
package com.solvolia.vgdrm.impl.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmViewingSessionManager.class)
public class ShadowVGDrmViewingSessionManager {

	@Implementation
	protected void natRegisterViewingSessionManager() {
	}

	@Implementation
	protected void natRemoveViewingSessionManager() {
	}
}
