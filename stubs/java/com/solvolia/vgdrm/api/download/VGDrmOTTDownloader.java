// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the downloader of OTT content.
package com.solvolia.vgdrm.api.download;

public interface VGDrmOTTDownloader extends VGDrmDownloader {
	void pauseAssetDownload(VGDrmDownloadAsset asset);
	void resumeAssetDownload(VGDrmDownloadAsset asset);
	void enableDownload();
	void disableDownload();
	boolean isDownloadEnabled();
}
