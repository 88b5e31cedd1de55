// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the streams, audio and subtitle tracks of a content.
package com.solvolia.vgdrm.api.media;

public interface VGDrmContentInfo {
	VGDrmAudioInfo[] getAudioInfo();
	VGDrmSubtitleInfo[] getSubtitleInfo();
	VGDrmStreamInfo[] getStreamInfo();
}
