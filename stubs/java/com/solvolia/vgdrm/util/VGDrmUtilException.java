// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmUtilException.
package com.solvolia.vgdrm.util;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmUtilException extends VGDrmBaseException {
	public VGDrmUtilException(int errorCode, String message) {
		super(errorCode, message);
	}
}
