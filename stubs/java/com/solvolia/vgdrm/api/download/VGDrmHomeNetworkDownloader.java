// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the downloader of content from a set-top box.
package com.solvolia.vgdrm.api.download;

public interface VGDrmHomeNetworkDownloader extends VGDrmDownloader {
}
