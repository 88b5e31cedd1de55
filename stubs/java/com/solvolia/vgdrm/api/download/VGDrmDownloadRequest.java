// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a request to download content into the local catalogue.
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;

public interface VGDrmDownloadRequest {
	void setUrl(String url);
	void setUrlType(VGDrmURLType urlType);
	void setContentBitrate(int bitrate);
	void setProtectionType(VGDrmProtectionType protectionType);
	void setMetadata(String metadataJSON);
}
