// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmOTTDownloadRequestImpl: what the request is given goes to its catalogue record.
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmOTTDownloadRequestImpl.class)
public class ShadowVGDrmOTTDownloadRequestImpl {

	@Implementation
	protected int natSetAssetId(long recordId, String assetId) {
		VgcLibrary.record(recordId).assetId = assetId;
		return 0;
	}

	@Implementation
	protected int natSetToken(long recordId, String token) {
		VgcLibrary.record(recordId).token = token;
		return 0;
	}

	@Implementation
	protected int natSetDrmOfferPacket(long recordId, String offerPacket) {
		return 0;
	}

	@Implementation
	protected int natSetAudioLanguages(long recordId, String[] languages, int count) {
		return 0;
	}

	@Implementation
	protected int natSetSubtitleLanguages(long recordId, int type, String[] languages, int count) {
		return 0;
	}
}
