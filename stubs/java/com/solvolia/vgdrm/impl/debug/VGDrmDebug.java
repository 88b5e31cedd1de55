// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the SDK's logger.
package com.solvolia.vgdrm.impl.debug;

import android.util.Log;

public final class VGDrmDebug {
	private VGDrmDebug() {
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logE(String tag, String message) {
		Log.e(tag, message);
	}
}
