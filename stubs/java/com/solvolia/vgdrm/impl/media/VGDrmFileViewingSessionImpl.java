// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of a downloaded asset.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmFileViewingSessionImpl extends VGDrmViewingSessionImpl implements VGDrmFileViewingSession {

	public VGDrmFileViewingSessionImpl() {
		createViewingSession(2, 3);
	}

	@Override
	public void setAsset(VGDrmAsset asset) {
		VgcLibrary.session(viewingSessionHandle).recordId = asset.getRecordId();
	}

	@Override
	public VGDrmViewingSession clone() {
		throw new UnsupportedOperationException("A viewing session is bound to its native session");
	}
}
