// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a download request; it is a record of the native library's
// catalogue from the start, named by recordId.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmDownloadRequestImpl implements VGDrmDownloadRequest {
	protected final long recordId;

	public VGDrmDownloadRequestImpl(VGDrmSourceType sourceType) {
		recordId = VgcLibrary.newRecord(sourceType.getValue());
	}

	@Override
	public void setUrl(String url) {
		VgcLibrary.record(recordId).url = url;
	}

	@Override
	public void setUrlType(VGDrmURLType urlType) {
	}

	@Override
	public void setContentBitrate(int bitrate) {
		VgcLibrary.record(recordId).bitrate = bitrate;
	}

	@Override
	public void setProtectionType(VGDrmProtectionType protectionType) {
	}

	@Override
	public void setMetadata(String metadataJSON) {
		VgcLibrary.record(recordId).metadata = metadataJSON;
	}
}
