// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the OTT download queue.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmOTTDownloaderImpl extends VGDrmDownloaderImpl implements VGDrmOTTDownloader {
	private static VGDrmOTTDownloaderImpl instance;

	private VGDrmOTTDownloaderImpl() {
		super(0);
	}

	public static synchronized VGDrmOTTDownloaderImpl getInstance() {
		if (instance == null) {
			instance = new VGDrmOTTDownloaderImpl();
		}
		return instance;
	}

	public static synchronized void shutDown() {
		instance = null;
	}

	@Override
	public void pauseAssetDownload(VGDrmDownloadAsset asset) {
		VgcLibrary.pauseDownload(asset.getRecordId());
	}

	@Override
	public void resumeAssetDownload(VGDrmDownloadAsset asset) {
		VgcLibrary.queueDownload(asset.getRecordId());
	}

	@Override
	public void enableDownload() {
		VgcLibrary.setDownloadEnabled(true);
	}

	@Override
	public void disableDownload() {
		VgcLibrary.setDownloadEnabled(false);
	}

	@Override
	public boolean isDownloadEnabled() {
		return VgcLibrary.isDownloadEnabled();
	}
}
