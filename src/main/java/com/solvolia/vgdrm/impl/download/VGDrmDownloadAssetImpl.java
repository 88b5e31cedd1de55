/*
 * Extends the generic native asset wrapper with download progress, failure details and license
 * revival. Each getter passes the inherited nativeHandle to a native call, and getDownloadState
 * turns the returned integer code into the enum. reviveLicense validates its input, registers a
 * revival listener through the base service and only then issues the native revival request,
 * throwing VGDrmLicenseRevivalException at the first non-zero status.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmLicenseRevivalReason;
import com.solvolia.vgdrm.api.download.VGDrmLicenseRevivalException;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetImpl;

/**
 * Implementation of VGDrmDownloadAsset (public interface of DownloadAsset
 * object)
 *
 */
public final class VGDrmDownloadAssetImpl extends VGDrmAssetImpl implements VGDrmDownloadAsset
{

    private static final String CLASS_NAME    = "VGDrmDownloadAssetImpl";


    public VGDrmDownloadAssetImpl(long assetHandle)
    {
        super(assetHandle);
    }


    @Override
    public final VGDrmDownloadState getDownloadState()
    {
        VGDrmDownloadState state;
        // Native codes -1 to 7 map one to one onto states; any other value falls back to QUEUED,
        // so a code of 9 reads the same as a real queued code 4.
        int value = natGetDownloadState(nativeHandle);

        if (value == -1) {
            state = VGDrmDownloadState.VGDRM_INITIALIZING;
        } else if (value == 0) {
            state = VGDrmDownloadState.VGDRM_DOWNLOADING;
        } else if (value == 1) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED;
        } else if (value == 2) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED;
        } else if (value == 3) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
        } else if (value == 4) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        } else if (value == 5) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING;
        } else if (value == 6) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED;
        } else if (value == 7) {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_DELETED;
        } else {
            state = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        }

        return state;
    }


    @Override
    public final long getAvailableKBytes()
    {
        return natGetAvailableKBytes(nativeHandle);
    }


    @Override
    public final long getAvailableMilliSec()
    {
        return natGetAvailableMilliSec(nativeHandle);
    }


    @Override
    public final int getDownloadFailureReason()
    {
        return natGetDownloadedFailureReason(nativeHandle);
    }


    @Override
    public final int getDownloadFailurePayload()
    {
        return natGetDownloadedFailurePayload(nativeHandle);
    }

    @Override
    public final void reviveLicense(VGDrmLicenseRevivalReason reason, String description) {

        int status;

        // A null reason fails with code 1 before any listener registration or native call; a null
        // description is sent as an empty string.
        if (reason == null) {
            throw new VGDrmLicenseRevivalException(1, "License revival reason is undefined");
        }
        String finalDescription = (description != null) ? description : "";
        
        // The listener is registered first; if that fails, its status is thrown and
        // natReviveLicense is never called.
        status = VGDrmBaseService.getInstance().registerLicenseRevivalListener();
        if (status != 0) {
            throw new VGDrmLicenseRevivalException(status, "Failed to register a license revival listener");
        }

        // The native call receives the record id, itself fetched natively through the handle,
        // together with the reason's integer value.
        status = natReviveLicense(getRecordId(), reason.getValue(), finalDescription);
        if (status != 0) {
            throw new VGDrmLicenseRevivalException(status);
        }
    }

    private native long natGetAvailableMilliSec(long assetHandle);
    private native long natGetAvailableKBytes(long assetHandle);
    private native int natGetDownloadState(long assetHandle);
    private native int natGetDownloadedFailurePayload(long assetHandle);
    private native int natGetDownloadedFailureReason(long assetHandle);
    private native int natReviveLicense(long assetHandle, int reason, String description);

}
