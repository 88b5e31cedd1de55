// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): base of the SDK's unchecked exceptions, carrying an error code.
package com.solvolia.vgdrm.api.base;

public class VGDrmBaseException extends RuntimeException {
	private final int errorCode;

	public VGDrmBaseException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
