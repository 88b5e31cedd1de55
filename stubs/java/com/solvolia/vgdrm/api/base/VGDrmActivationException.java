// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmActivationException.
package com.solvolia.vgdrm.api.base;

public class VGDrmActivationException extends VGDrmBaseException {
	public VGDrmActivationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
