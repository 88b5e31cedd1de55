// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a status sent in broadcasts.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmStatus;

public class VGDrmStatusImpl implements VGDrmStatus {
	private final int statusCode;
	private final int additionalInfo;

	public VGDrmStatusImpl(int statusCode, int additionalInfo) {
		this.statusCode = statusCode;
		this.additionalInfo = additionalInfo;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return statusCode + "/" + additionalInfo;
	}
}
