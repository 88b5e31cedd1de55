// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmCatalogImpl: the catalogue VgcLibrary keeps in the app's files.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmCatalogImpl.class)
public class ShadowVGDrmCatalogImpl {

	@Implementation
	protected long natGetAssetByRecordId(long catalog, long recordId) {
		return VgcLibrary.assetHandle(recordId);
	}

	@Implementation
	protected void natDestroyCatalog(long catalog) {
	}

	@Implementation
	protected int natGetTotalOfAssets(long catalog) {
		return VgcLibrary.catalog().length;
	}

	@Implementation
	protected long natCreateList(long catalog, int offset, int limit) {
		return VgcLibrary.newList(VgcLibrary.catalog(), offset, limit);
	}

	@Implementation
	protected int natDeleteAsset(long catalog, long recordId) {
		return VgcLibrary.deleteAsset(recordId);
	}

	@Implementation
	protected int natDeleteAllAssets(long catalog) {
		return VgcLibrary.deleteAll();
	}
}
