package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

/** DownloadingAsset asset that is in the middle of downloading process. */
@SuppressWarnings("unused")
public interface DownloadingAsset extends DownloadedAsset {

    /**
     * Gets downloaded bytes of the asset. Might return inaccurate info.
     *
     * @return downloaded bytes. -1 if unknown
     */
    long getDownloadedBytes();

    /**
     * Gets total bytes of the asset. Might return inaccurate info.
     *
     * @return total bytes. -1 if unknown
     */
    long getTotalBytes();

    /**
     * Gets download rate in bytes / sec. Might return inaccurate info.
     *
     * @return download rate. -1 if unknown
     */
    long getDownloadRate();

    /**
     * Gets elapsed download time in millisec. Might return inaccurate info.
     *
     * @return time info. -1 if unknown
     */
    long getElapsedTime();

    /**
     * Gets the asset sideload state. Note that asset is not ready to playback until sideload state is
     * not ready state.
     *
     * @return Sideload states
     */
    SideloadState getSideloadState();
}
