// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmIllegalStateException.
package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmIllegalStateException extends VGDrmBaseException {
	public VGDrmIllegalStateException(int errorCode, String message) {
		super(errorCode, message);
	}
}
