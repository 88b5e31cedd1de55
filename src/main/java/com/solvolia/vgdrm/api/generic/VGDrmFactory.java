/*
 * Serves as the entry point to the DRM API. The static getInstance builds one VGDrmFactoryImpl on
 * demand, and callers then obtain controllers, downloaders, the local catalog, requests and
 * sessions through its abstract methods. The private static instance field is the only shared
 * state, and once it is set getInstance returns that same object.
 */
package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.generic.VGDrmFactoryImpl;

public abstract class VGDrmFactory {

	/**
	 * Protected, so only subclasses such as VGDrmFactoryImpl can construct a factory; other code
	 * reaches it through getInstance.
	 */
	protected VGDrmFactory() {}

	public static VGDrmFactory getInstance() {
		// The field is null only until the first call, so no factory exists until some caller asks
		// for one.
		if(null == instance){
			instance = new VGDrmFactoryImpl();
		}
		return instance;
	}

	/**
	 * Returns the controller object through which DRM-based methods are executed.
	 * 
	 * @return <t> VGDrmController drm = VGDrmFactory.getInstance().getVGDrmController();
	 */
	public abstract VGDrmController getVGDrmController();

	public abstract VGDrmOutputProtection getVGDrmOutputProtection();

	public abstract VGDrmOTTDownloader getVGDrmOTTDownloader();
	public abstract VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader();

	public abstract VGDrmLocalCatalog getVGDrmLocalCatalog();

	public abstract VGDrmFileViewingSession createVGDrmFileViewingSession();

	public abstract VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest();
	public abstract VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest();
        /**
         * Holds the factory built by getInstance; it is private, so only that method assigns it.
         */
        private static VGDrmFactory instance;

    public abstract VGDrmSecureSession createVGDrmSecureSession();

    public abstract VGDrmSecureHttpConnection createVGDrmSecureHttpConnection();

    /**
     * The type argument selects live stream, live event or VOD viewing.
     */
    public abstract VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSessionType vgDrmStreamViewingSessionType);

    public abstract VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType vgDrmStreamViewingSessionType);

	public abstract VGDrmContentInfoRequest createVGDrmContentInfoRequest();
    public abstract VGDrmContentInfoSession createVGDrmContentInfoSession();
}
