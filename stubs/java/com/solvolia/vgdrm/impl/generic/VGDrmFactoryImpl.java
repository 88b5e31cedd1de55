// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the factory VGDrmFactory.getInstance() returns.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.base.VGDrmControllerImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoRequestImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmFileViewingSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmStreamViewingSessionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

public class VGDrmFactoryImpl extends VGDrmFactory {

	@Override
	public VGDrmController getVGDrmController() {
		return VGDrmControllerImpl.getInstance();
	}

	@Override
	public VGDrmOutputProtection getVGDrmOutputProtection() {
		return new VGDrmOutputProtectionImpl();
	}

	@Override
	public VGDrmOTTDownloader getVGDrmOTTDownloader() {
		return VGDrmOTTDownloaderImpl.getInstance();
	}

	@Override
	public VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader() {
		return VGDrmHomeNetworkDownloaderImpl.getInstance();
	}

	@Override
	public VGDrmLocalCatalog getVGDrmLocalCatalog() {
		return VGDrmLocalCatalogImpl.getInstance();
	}

	@Override
	public VGDrmFileViewingSession createVGDrmFileViewingSession() {
		return new VGDrmFileViewingSessionImpl();
	}

	@Override
	public VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest() {
		return new VGDrmHomeNetworkDownloadRequestImpl();
	}

	@Override
	public VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest() {
		return new VGDrmOTTDownloadRequestImpl();
	}

	@Override
	public VGDrmSecureSession createVGDrmSecureSession() {
		return new VGDrmSecureSessionImpl();
	}

	@Override
	public VGDrmSecureHttpConnection createVGDrmSecureHttpConnection() {
		throw new UnsupportedOperationException("Secure HTTP connections are not part of this stand-in");
	}

	@Override
	public VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSessionType type) {
		return new VGDrmStreamViewingSessionImpl(type, true);
	}

	@Override
	public VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType type) {
		return new VGDrmStreamViewingSessionImpl(type, false);
	}

	@Override
	public VGDrmContentInfoRequest createVGDrmContentInfoRequest() {
		return new VGDrmContentInfoRequestImpl();
	}

	@Override
	public VGDrmContentInfoSession createVGDrmContentInfoSession() {
		return new VGDrmContentInfoSessionImpl();
	}
}
