// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a content asset in the local catalogue.
package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

public interface VGDrmAsset extends Serializable {
	String getAssetId();
	long getRecordId();
	long getDuration();
	String getExpirationDate();
	int getTimeLeftToExpirationMinutes();
	void setCustomMetadataJSON(String metadataJSON);
	String getCustomMetadataJSON();
	String getCustomMetadataByPropertyName(String propertyName);
	String getDomainId();
	int getContentBitrate();
	VGDrmSourceType getSourceType();
	boolean equals(VGDrmAsset asset);
}
