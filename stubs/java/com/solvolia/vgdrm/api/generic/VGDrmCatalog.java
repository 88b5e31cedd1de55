// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the asset catalogue.
package com.solvolia.vgdrm.api.generic;

public interface VGDrmCatalog {
	VGDrmAsset getAssetByRecordId(long recordId);
	void deleteAsset(VGDrmAsset asset);
	void deleteAllAssets();
	VGDrmAssetList createList(int offset, int limit);
	int getTotalOfAssets();
}
