// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a download queue of the native library.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.impl.VgcLibrary;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetListImpl;

public class VGDrmDownloaderImpl implements VGDrmDownloader {
	private final int sourceType;

	VGDrmDownloaderImpl(int sourceType) {
		this.sourceType = sourceType;
	}

	@Override
	public int getTotalOfDownloadRequests() {
		return VgcLibrary.queue(sourceType).length;
	}

	@Override
	public VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest downloadRequest) {
		long recordId = ((VGDrmDownloadRequestImpl) downloadRequest).recordId;
		VgcLibrary.queueDownload(recordId);
		return new VGDrmDownloadAssetImpl(VgcLibrary.assetHandle(recordId));
	}

	@Override
	public VGDrmAssetList createAssetList(int fromIndex, int maxRange) {
		return new VGDrmAssetListImpl(VgcLibrary.newList(VgcLibrary.queue(sourceType), fromIndex, maxRange));
	}
}
