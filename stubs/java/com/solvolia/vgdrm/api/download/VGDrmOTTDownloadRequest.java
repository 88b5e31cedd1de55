// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a download request for OTT content.
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

public interface VGDrmOTTDownloadRequest extends VGDrmDownloadRequest {
	void setAssetId(String assetId);
	void setDrmToken(String token);
	void setDrmOfferPacket(String offerPacket);
	void setCDNParameter(String cdnParameter);
	void setVendorAuthorizationData(String vendorAuthorizationData);
	void setCDNManagerParameter(String cdnParams);
	void setAudioInfo(VGDrmAudioInfo[] audioInfo);
	void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo);
}
