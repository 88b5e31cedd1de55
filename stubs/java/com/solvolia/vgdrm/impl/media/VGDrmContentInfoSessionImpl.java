// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a session that reads a content's streams and tracks; the native
// library reads them on startAsync and reports with event 1031798932.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmContentInfoSessionImpl extends VGDrmViewingSessionImpl implements VGDrmContentInfoSession {

	public VGDrmContentInfoSessionImpl() {
		createViewingSession(VgcLibrary.CONTENT_INFO_SESSION, 0);
	}

	@Override
	public void setContentInfoRequest(VGDrmContentInfoRequest request) {
		VgcLibrary.session(viewingSessionHandle).url = ((VGDrmContentInfoRequestImpl) request).url;
	}

	@Override
	public VGDrmContentInfo getContentInfo() {
		return VgcLibrary.session(viewingSessionHandle).contentInfo;
	}

	@Override
	public VGDrmViewingSession clone() {
		throw new UnsupportedOperationException("A viewing session is bound to its native session");
	}
}
