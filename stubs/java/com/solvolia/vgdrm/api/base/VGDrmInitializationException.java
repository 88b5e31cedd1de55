// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmInitializationException.
package com.solvolia.vgdrm.api.base;

public class VGDrmInitializationException extends VGDrmBaseException {
	public VGDrmInitializationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
