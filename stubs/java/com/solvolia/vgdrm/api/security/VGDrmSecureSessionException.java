// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmSecureSessionException.
package com.solvolia.vgdrm.api.security;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmSecureSessionException extends VGDrmBaseException {
	public VGDrmSecureSessionException(int errorCode, String message) {
		super(errorCode, message);
	}
}
