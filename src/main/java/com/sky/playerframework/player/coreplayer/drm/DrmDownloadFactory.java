package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.api.download.DownloadFactoryInterface;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.api.download.DownloaderInterface;

/**
 * Cisco DRM-specific factory for downloaders ({@code DownloaderInterface}) and
 * downloaded asset managers ({@code DownloadedAssetManager}).
 */
public class DrmDownloadFactory implements DownloadFactoryInterface {


    /**
     * Create an implementation of the {@code DownloaderInterface}.
     */
    @Override
    public final DownloaderInterface createDownloaderWithFlag(final Context context, boolean featureFlag) {
        // Both the flagged and the unflagged factory methods build the same downloader. The flag
        // does not change what is created.
        CiscoDrmDownloader downloader = new CiscoDrmDownloader(context);
        // The references loader is started before the downloader is returned, so callers get one
        // that is already loading.
        downloader.startReferencesLoader();
        return downloader;
    }

    /**
     * Create an implementation of the {@link DownloadedAssetManager} which
     * can be used to retrieve the details of downloaded assets.
     */
    @Override
    public final DownloadedAssetManager createDownloadedAssetManager(final Context applicationContext) {
        // Each call returns a new manager. It still needs a listener and initialize() before its
        // queries can be used.
        return new CiscoDrmAssetManager(applicationContext);
    }

    @Override
    public final DownloaderInterface createDownloader(final Context context) {
        CiscoDrmDownloader downloader = new CiscoDrmDownloader(context);
        downloader.startReferencesLoader();
        return downloader;
    }

}
