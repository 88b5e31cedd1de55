// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmLicenseRevivalException.
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmLicenseRevivalException extends VGDrmBaseException {
	public VGDrmLicenseRevivalException(int errorCode, String message) {
		super(errorCode, message);
	}

	public VGDrmLicenseRevivalException(int errorCode) {
		super(errorCode, "License revival failed (" + errorCode + ")");
	}
}
