// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the secure log of the native library.
package com.solvolia.vgdrm.util;

import com.solvolia.vgdrm.impl.VgcLibrary;

import java.io.File;

public final class VGDrmSecureLogger {
	private VGDrmSecureLogger() {
	}

	public static String getSecureLogPath() {
		File dir = VgcLibrary.getPrivateDir();
		if (dir == null) {
			throw new VGDrmUtilException(-1, "The DRM client is not initialised");
		}
		return new File(dir, "vgdrm_secure.log").getPath();
	}
}
