// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a viewing session of an OTT or set-top-box stream. What it is
// given goes to the native library (VgcLibrary), which opens the stream on startAsync.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOnContentResponseListener;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmStreamViewingSessionImpl extends VGDrmViewingSessionImpl
		implements VGDrmOTTStreamViewingSession, VGDrmHomeNetworkStreamViewingSession {

	public VGDrmStreamViewingSessionImpl(VGDrmStreamViewingSessionType sessionType, boolean homeNetwork) {
		createViewingSession(sessionType.getValue(), homeNetwork ? 1 : 0);
	}

	@Override
	public void setURL(String url) {
		VgcLibrary.session(viewingSessionHandle).url = url;
	}

	@Override
	public void setURLType(VGDrmURLType urlType) {
	}

	@Override
	public void setSecureSession(VGDrmSecureSession secureSession) {
		VgcLibrary.session(viewingSessionHandle).secureSession = secureSession;
	}

	@Override
	public void setOnContentResponseListener(VGDrmOnContentResponseListener listener) {
	}

	@Override
	public int[] getLastNetworkStatus() {
		return VgcLibrary.session(viewingSessionHandle).networkStatus.clone();
	}

	@Override
	public void setContentId(String contentId) {
		VgcLibrary.session(viewingSessionHandle).contentId = contentId;
	}

	@Override
	public void setDrmToken(String token) {
		VgcLibrary.session(viewingSessionHandle).token = token;
	}

	@Override
	public void setDrmOfferPacket(String offerPacket) {
	}

	@Override
	public void setStartPos(int startPosition) {
	}

	@Override
	public VGDrmViewingSession clone() {
		throw new UnsupportedOperationException("A viewing session is bound to its native session");
	}
}
