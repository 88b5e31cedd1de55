// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of a downloaded asset.
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

public interface VGDrmFileViewingSession extends VGDrmViewingSession {
	void setAsset(VGDrmAsset asset);
}
