package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;

/**
 * Provides an interface for downloading content.
 */
public interface DownloaderInterface {
    /**
     * Start downloader service after creation.
     */
    void start();

    /**
     * Stop downloader service.
     */
    void stop();

    /**
     * Check if downloader currently running.
     */
    boolean isRunning();

    /**
     * Initiate download.
     * @param downloadParams DownloadParams object provides parameters to download implementation.
     */
    void startDownload(DownloadParams downloadParams);

    /**
     * Pauses one download named by its DownloadParams; resumeDownload takes the same type to
     * continue it.
     */
    void pauseDownload(DownloadParams downloadParams);
    /**
     * Start sideload.
     * @param sideLoadParams SideLoadParams object provides parameters to download implementation.
     */
    void startSideload(SideloadParams sideLoadParams);

    /**
     * Pauses every download at once; isPaused reports this state and resumeAll undoes it.
     */
    void pauseAll();

    boolean isPaused();

    void resumeAll();

    /**
     * Cancels every download, unlike cancelDownload, which takes one DownloadParams.
     */
    void cancelAll();

    void resumeDownload(DownloadParams downloadParams);
    /**
     * Counterpart of startSideload, taking the same SideloadParams type.
     */
    void stopSideload(SideloadParams sideLoadParams);

    /**
     * Set up an object to receive messages about downloads
     * @param observer Object that implements DownloadingAssetObserver.
     */
    void addObserver(DownloadingAssetObserver observer);

    /**
     * Stop sending messages about downloads to the observer.
     */
    void removeObserver();

    /**
     * Cancel downloading item
     * @param downloadParams DownloadParams object provides parameters to download implementation.
     */
    void cancelDownload(DownloadParams downloadParams);

    void removeDownload(DownloadParams downloadParams);
}
