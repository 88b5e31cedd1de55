// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): an iterator over catalogue assets.
package com.solvolia.vgdrm.api.generic;

public interface VGDrmAssetList {
	VGDrmAsset next();
	int size();
}
