// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmRuntimeException.
package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmRuntimeException extends VGDrmBaseException {
	public VGDrmRuntimeException(int errorCode, String message) {
		super(errorCode, message);
	}
}
