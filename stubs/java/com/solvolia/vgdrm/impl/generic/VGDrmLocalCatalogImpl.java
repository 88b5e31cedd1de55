// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the catalogue of downloaded assets (kept by the native library).
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmLocalCatalogImpl extends VGDrmCatalogImpl implements VGDrmLocalCatalog {
	private static VGDrmLocalCatalogImpl instance;

	private VGDrmLocalCatalogImpl() {
		super(VgcLibrary.newHandle());
	}

	public static synchronized VGDrmLocalCatalogImpl getInstance() {
		if (instance == null) {
			instance = new VGDrmLocalCatalogImpl();
		}
		return instance;
	}

	public static synchronized void shutDown() {
		instance = null;
	}
}
