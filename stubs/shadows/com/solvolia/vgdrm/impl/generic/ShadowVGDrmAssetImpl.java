// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmAssetImpl: an asset handle reads its catalogue record in VgcLibrary.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Implements(VGDrmAssetImpl.class)
public class ShadowVGDrmAssetImpl {

	@Implementation
	protected String natGetAssetId(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? null : r.assetId;
	}

	@Implementation
	protected long natGetRecordId(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 0 : r.recordId;
	}

	@Implementation
	protected String natGetCustomMetadataJSON(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? null : r.metadata;
	}

	@Implementation
	protected String natGetCustomMetadataByPropertyName(long handle, String name) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? null : VgcLibrary.metadataProperty(r.recordId, name);
	}

	@Implementation
	protected int natSetCustomMetadataJSON(long handle, String json) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? -1 : VgcLibrary.setMetadata(r.recordId, json);
	}

	@Implementation
	protected long natGetDuration(long handle) {
		return 0;
	}

	@Implementation
	protected String natExpirationDate(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null || r.licenceExpiry == 0 ? ""
				: new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(r.licenceExpiry));
	}

	@Implementation
	protected int natGetTimeLeftToExpiry(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 0 : VgcLibrary.minutesLeft(r);
	}

	@Implementation
	protected void natDestroyAsset(long handle) {
		VgcLibrary.destroyAsset(handle);
	}

	@Implementation
	protected int natGetSourceType(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 3 : r.sourceType;
	}

	@Implementation
	protected String natGetHomeDomainId(long handle) {
		return VgcLibrary.account();
	}

	@Implementation
	protected int natGetContentBitrate(long handle) {
		VgcLibrary.Record r = VgcLibrary.asset(handle);
		return r == null ? 0 : r.bitrate;
	}
}
