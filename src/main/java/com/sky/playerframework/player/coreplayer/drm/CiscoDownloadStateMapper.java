/*
 * Converts the DRM library's download-state enum into the framework's SideloadState by comparing
 * integer state values. A null state, or any value outside the seven handled ones, yields
 * NOT_INITIATED. The enum-taking method unwraps the value and delegates to the int-taking one,
 * which can also be called directly with a raw value.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

class CiscoDownloadStateMapper
{
    private CiscoDownloadStateMapper() {
    }
    
    public static SideloadState mapState(final VGDrmDownloadAsset.VGDrmDownloadState vgDrmDownloadAsset$VGDrmDownloadState) {
        SideloadState state = SideloadState.NOT_INITIATED;
        // Without this guard a null state would throw on getValue().
        if (vgDrmDownloadAsset$VGDrmDownloadState != null) {
            state = mapStateValue(vgDrmDownloadAsset$VGDrmDownloadState.getValue());
        }
        return state;
    }
    
    /**
     * An if-else chain is used because each getValue() is a method call, not a compile-time
     * constant, so Java's switch can't take these values as case labels. If two constants ever
     * shared a value, the earlier branch would win.
     */
    public static SideloadState mapStateValue(final int n) {
        SideloadState notInitiated = SideloadState.NOT_INITIATED;
        if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING.getValue()) {
            notInitiated = SideloadState.DOWNLOADING;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED.getValue()) {
            notInitiated = SideloadState.COMPLETED;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED.getValue()) {
            notInitiated = SideloadState.FAILED;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED.getValue()) {
            notInitiated = SideloadState.PAUSED;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED.getValue()) {
            notInitiated = SideloadState.QUEUED;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING.getValue()) {
            notInitiated = SideloadState.BOOKING;
        }
        else if (n == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED.getValue()) {
            notInitiated = SideloadState.BOOKING_FAILED;
        }
        return notInitiated;
    }
}
