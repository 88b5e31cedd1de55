package com.sky.playerframework.player.coreplayer.api.download;

import android.content.Context;

/**
 * The download factory allows for creation of objects that are used to download content or access downloaded content
 */
public interface DownloadFactoryInterface {

    /**
     * Create a DownloadedAssetManager
     * @param context Android context
     * @return  DownloadedAssetManager implementation
     */
    DownloadedAssetManager createDownloadedAssetManager(Context context);

    /**
     * Create an @link {@link DownloaderInterface} implementation
     * @param context Android context
     * @return  DownloaderInterface implementation
     */
    DownloaderInterface createDownloader(Context context);

    /**
     * Create an @link {@link DownloaderInterface} implementation
     * @param context Android context
     * @param resume Indicates that already running downloads will be resumed
     * @return  DownloaderInterface implementation
     */
    DownloaderInterface createDownloaderWithFlag(Context context, boolean resume);
}
