// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a named track of a content.
package com.solvolia.vgdrm.api.media;

public interface VGDrmSubtitleInfo {
	String getName();
}
