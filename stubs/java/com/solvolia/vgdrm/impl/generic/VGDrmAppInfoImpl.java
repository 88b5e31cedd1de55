// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): application data of a viewing session.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAppInfo;

public class VGDrmAppInfoImpl implements VGDrmAppInfo {
	private final String appData;

	public VGDrmAppInfoImpl(String appData) {
		this.appData = appData;
	}

	@Override
	public String getAppData() {
		return appData;
	}
}
