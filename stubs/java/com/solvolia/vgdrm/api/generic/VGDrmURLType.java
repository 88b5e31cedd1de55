// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): how a content URL is given.
package com.solvolia.vgdrm.api.generic;

public enum VGDrmURLType {
	VGDRM_URL_TYPE_FULL(0);

	private final int value;

	VGDrmURLType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
