// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): VGDrmWaterMarkException.
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

public class VGDrmWaterMarkException extends VGDrmBaseException {
	public VGDrmWaterMarkException(int errorCode, String message) {
		super(errorCode, message);
	}
}
