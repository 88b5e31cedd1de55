// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a stream of a content.
package com.solvolia.vgdrm.api.media;

public interface VGDrmStreamInfo {
	int getBitrate();
}
