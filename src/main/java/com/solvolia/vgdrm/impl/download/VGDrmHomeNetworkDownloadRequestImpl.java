/*
 * Download request for home-network DLNA sources: the superclass is built with that source type,
 * and the only extra setting attaches a secure session to the native request record.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

/**
 * Implementation of VGDrmHomeNetworkDownloadRequest (public interface of Home
 * Network Download Request object)
 *
 */
public final class VGDrmHomeNetworkDownloadRequestImpl extends VGDrmDownloadRequestImpl implements VGDrmHomeNetworkDownloadRequest
{
    private static final String CLASS_NAME = "VGDrmHomeNetworkDownloadRequestImpl";


    public VGDrmHomeNetworkDownloadRequestImpl()
    {
        super(VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA);
    }


    @Override
    public final void setSecureSession(final VGDrmSecureSession securedSession)
    {
        
        // A null session is ignored with no native call, leaving any earlier session in place.
        if (securedSession == null)
        {
            return;
        }

        // The cast requires the session to be a VGDrmSecureSessionImpl, whose native handle is
        // what gets passed on.
        VGDrmSecureSessionImpl sessionImpl = (VGDrmSecureSessionImpl)securedSession;

        natSetSecureSession(recordId, sessionImpl.getHandle());
    }

    private native int natSetSecureSession(long recordId, long securedSessionHandle);

}
