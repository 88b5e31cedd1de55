// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmViewingSessionImpl, answered by VgcLibrary: the session opens its content in the background
// and reports through VGDrmViewingSessionManager.onViewingEvent, as the native library does.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmViewingSessionImpl.class)
public class ShadowVGDrmViewingSessionImpl {

	@Implementation
	protected long natCreateViewingSession(int id, int type) {
		return VgcLibrary.createSession(id);
	}

	@Implementation
	protected void natStopViewingSession(long handle) {
		VgcLibrary.stopSession(handle);
	}

	@Implementation
	protected int natStartAsync(long handle) {
		return VgcLibrary.startSession(handle);
	}

	@Implementation
	protected int natSetProtectionType(long handle, int type) {
		VgcLibrary.session(handle).protection = type;
		return 0;
	}

	@Implementation
	protected String natGetLocalUrl(long handle) {
		return VgcLibrary.localUrl(handle);
	}
}
