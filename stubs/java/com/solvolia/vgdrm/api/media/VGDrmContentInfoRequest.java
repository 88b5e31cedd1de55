// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): what a content-info session asks about.
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;

public interface VGDrmContentInfoRequest {
	void setUrl(String url);
	void setAssetId(String assetId);
	void setUrlType(VGDrmURLType urlType);
}
