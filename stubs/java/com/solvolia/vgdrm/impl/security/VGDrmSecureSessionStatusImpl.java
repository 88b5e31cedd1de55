// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the outcome of a secure session.
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;

public class VGDrmSecureSessionStatusImpl implements VGDrmSecureSessionStatus {
	private final int sessionStatus;
	private final int sessionPayload;
	private final int proximityStatus;
	private final int proximityPayload;

	public VGDrmSecureSessionStatusImpl(int sessionStatus, int sessionPayload, int proximityStatus, int proximityPayload) {
		this.sessionStatus = sessionStatus;
		this.sessionPayload = sessionPayload;
		this.proximityStatus = proximityStatus;
		this.proximityPayload = proximityPayload;
	}

	@Override
	public int getSecureSessionStatus() {
		return sessionStatus;
	}

	@Override
	public int getSecureSessionPayload() {
		return sessionPayload;
	}

	@Override
	public int getProximityStatus() {
		return proximityStatus;
	}

	@Override
	public int getProximityPayload() {
		return proximityPayload;
	}
}
