/*
 * Adds progress and state fields to the downloaded-asset snapshot for an asset still being
 * fetched. The superclass copies the common fields from the same source object. This constructor
 * adds available time and size, the state mapped through CiscoDownloadStateMapper, and the raw
 * failure reason and payload. Downloaded and total sizes are not read from the source. They stay 0
 * until the public setters are called.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadingAsset;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

class CiscoDownloadingAsset extends CiscoDownloadedAsset implements DownloadingAsset
{
    private long availableMilliSec;
    private long downloadedKBytes;
    private long totalKBytes;
    private long availableKBytes;
    private SideloadState downloadState;
    private int errorCode;
    private int downloadFailurePayload;
    
    CiscoDownloadingAsset(final VGDrmDownloadAsset vgDrmDownloadAsset) {
        super(vgDrmDownloadAsset);
        // With a null source, downloadState stays null rather than NOT_INITIATED, because the
        // mapper is never reached.
        if (vgDrmDownloadAsset != null) {
            this.setAvailableMilliSec(vgDrmDownloadAsset.getAvailableMilliSec());
            this.setAvailableKBytes(vgDrmDownloadAsset.getAvailableKBytes());
            this.setDownloadState(CiscoDownloadStateMapper.mapState(vgDrmDownloadAsset.getDownloadState()));
            // Stored as the raw integer; no translation through CiscoDownloadErrorMapper happens
            // here.
            this.setErrorCode(vgDrmDownloadAsset.getDownloadFailureReason());
            this.setDownloadFailurePayload(vgDrmDownloadAsset.getDownloadFailurePayload());
        }
    }
    
    public final void setAvailableMilliSec(final long availableMilliSec) {
        this.availableMilliSec = availableMilliSec;
    }
    
    /**
     * Returns the stored kilobyte count unchanged; no conversion to bytes is applied.
     */
    @Override
    public final long getDownloadedBytes() {
        return this.downloadedKBytes;
    }
    
    public final void setDownloadedKBytes(final long downloadedKBytes) {
        this.downloadedKBytes = downloadedKBytes;
    }
    
    /**
     * Like getDownloadedBytes, this returns the kilobyte value exactly as set and is 0 until
     * setTotalKBytes is called.
     */
    @Override
    public final long getTotalBytes() {
        return this.totalKBytes;
    }
    
    public final void setAvailableKBytes(final long availableKBytes) {
        this.availableKBytes = availableKBytes;
    }
    
    @Override
    public final long getDownloadRate() {
        // Unknown (-1): the DRM layer reports no rate, and availableKBytes is an amount the licence allows.
        return -1L;
    }
    
    public final void setTotalKBytes(final long totalKBytes) {
        this.totalKBytes = totalKBytes;
    }
    
    @Override
    public final long getElapsedTime() {
        // Reports the available-milliseconds value copied from the DRM asset, not a time measured
        // by this class.
        return this.availableMilliSec;
    }
    
    private void setDownloadState(final SideloadState downloadState) {
        this.downloadState = downloadState;
    }
    
    @Override
    public final SideloadState getSideloadState() {
        return this.downloadState;
    }
    
    private void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }
    
    public final int getErrorCode() {
        return this.errorCode;
    }
    
    private void setDownloadFailurePayload(final int downloadFailurePayload) {
        this.downloadFailurePayload = downloadFailurePayload;
    }
    
    public final int getDownloadFailurePayload() {
        return this.downloadFailurePayload;
    }
}
