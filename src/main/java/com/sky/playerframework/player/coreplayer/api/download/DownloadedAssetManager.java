package com.sky.playerframework.player.coreplayer.api.download;

import androidx.annotation.NonNull;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.List;

/** DownloadedAssetManager handles downloaded assets. */
public interface DownloadedAssetManager {

    /**
     * Add listener that will be notified once initialization state is changed.
     *
     * @see AssetManagerInitializationListener
     * @param listener new subscriber
     */
    void addInitializationListener(AssetManagerInitializationListener listener);

    /**
     * Updates downloaded assets data (must be called after modification of downloaded assets). Might
     * block. Must be called from background thread.
     */
    void refreshAssets();

    /**
     * Returns true if there are any downloaded assets.
     *
     * @return true if there are any downloaded assets.
     */
    boolean hasDownloadedAssets();

    /**
     * Returns list of downloaded assets ids.
     *
     * @return the downloaded assets ids.
     */
    @NonNull
    List<Long> getDownloadedAssetIds();

    /**
     * Returns list of fully downloaded.
     *
     * @return the downloaded assets.
     */
    @NonNull
    List<DownloadedAsset> getDownloadedAssets();

    /**
     * Checks if the asset with the given id is downloaded
     *
     * @param assetId id of the asset to be checked
     * @return true if the asset was downloaded
     */
    boolean containsAsset(Long assetId);

    /**
     * Deletes the downloaded asset with the given id from the device.
     *
     * @param assetId id of the asset to be deleted
     * @return true if the asset was deleted
     */
    boolean deleteAsset(Long assetId);

    /**
     * Deletes all the downloaded assets from the device.
     *
     * @return true if the assets were deleted
     */
    boolean deleteAllAssets();

    /**
     * Returns object representing downloaded asset with the given id.
     *
     * @param assetId id of the requested asset
     * @return Requested asset of null if asset with the given id is not found. Note, assets may be
     *     in different states of downloading and sideloading and it is up to caller which state
     *     satisfy him. For instance, asset may be downloaded but not sideloaded which mean it is not
     *     ready to be played.
     */
    DownloadedAsset getAsset(Long assetId);

    /**
     * Returns sideload state of downloaded asset with the given id.
     *
     * <p>NOTE: downloaded asset is not ready to be played until it sideloaded.
     *
     * @param assetId id of the asset to be checked
     * @return {@link SideloadState} indicating the state of the asset
     */
    SideloadState getSideloadState(Long assetId);

    /** Initialize Download manager. Must be called once before any other operation. */
    void initialize();

    /**
     * Returns <code>true</code> if component is ready for use.
     *
     * @return <code>true</code> if component is ready for use; false otherwise
     */
    boolean isInitialized();

    /** Shutting down the Download manager. */
    void shutdown();
}
