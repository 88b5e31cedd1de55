// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the catalogue of assets stored on the device.
package com.solvolia.vgdrm.api.generic;

public interface VGDrmLocalCatalog extends VGDrmCatalog {
}
