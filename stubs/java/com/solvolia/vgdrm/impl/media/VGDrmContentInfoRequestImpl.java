// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): what a content-info session asks about.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;

public class VGDrmContentInfoRequestImpl implements VGDrmContentInfoRequest {
	String url;
	String assetId;

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	@Override
	public void setUrlType(VGDrmURLType urlType) {
	}
}
