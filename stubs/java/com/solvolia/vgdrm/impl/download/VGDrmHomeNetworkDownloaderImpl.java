// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the download queue of content from a set-top box.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;

public class VGDrmHomeNetworkDownloaderImpl extends VGDrmDownloaderImpl implements VGDrmHomeNetworkDownloader {
	private static VGDrmHomeNetworkDownloaderImpl instance;

	private VGDrmHomeNetworkDownloaderImpl() {
		super(1);
	}

	public static synchronized VGDrmHomeNetworkDownloaderImpl getInstance() {
		if (instance == null) {
			instance = new VGDrmHomeNetworkDownloaderImpl();
		}
		return instance;
	}

	public static synchronized void shutDown() {
		instance = null;
	}
}
