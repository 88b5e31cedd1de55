package com.sky.playerframework.player.coreplayer.api.download;

/** DownloadedAsset represents an already downloaded asset. */
public interface DownloadedAsset {

    /**
     * AssetId associated with this asset.
     *
     * @return asset identifier
     */
    String getAssetId();

    /**
     * Duration If available, the duration of the asset in milliseconds, otherwise -1.
     *
     * @return time in milliseconds
     */
    long getDuration();

    /**
     * Content bitrate in the downloaded asset In case of multi-bitrate content - value of bitrate
     * switched to after download completes or value of first bitrate (switched from) if download is
     * in progress.
     *
     * @return Returns the bitrate in bits/second for this asset.
     */
    int getContentBitrate();

    /**
     * Asset file path
     *
     * @return asset file path.
     */
    String getFilePath();

    /**
     * Licence expiration time.
     *
     * @return milliseconds after epoch the licence will expire.
     */
    Long getLicenseExpiryTime();

    /**
     * Returns the metadata value for the requested key. Result depend on media source.
     *
     * @param key metadata key
     * @return metadata value for the key
     */
    String getMetadataValue(String key);

    /**
     * Time left to expiration date.
     *
     * @return Time left to expiration date in minutes
     */
    int getTimeLeftToExpirationMinutes();

    /**
     * Expiration date
     *
     * @return Date when license expires
     */
    String getExpirationDate();
}
