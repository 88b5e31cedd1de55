package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Cisco DRM implementation of downloaded asset management, used to retrieve
 * information on downloaded assets.
 *
 * @see {@link DrmDownloadFactory#createDownloadedAssetManager(android.content.Context)}
 */
class CiscoDrmAssetManager implements DownloadedAssetManager, ICiscoDrmClient {

    /**
     * Set true only by onRequestComplete and cleared by onDrmError and shutdown. Every query
     * method below throws IllegalStateException while this is false.
     */
    private boolean mInitialized;
    private AssetManagerInitializationListener initializationListener;

    private final CiscoDrmWrapper drmWrapper;

    /**
     * The wrapper comes from CiscoDrmWrapper.getInstance, so requests from this manager go through
     * that shared wrapper, not one owned by this instance.
     */
    CiscoDrmAssetManager(final Context context) {
        drmWrapper = getWrapper(context);
    }

    /**
     * Store the {@link AssetManagerInitializationListener} for this {@link DownloadedAssetManager}.
     */
    @Override
    public final void addInitializationListener(final AssetManagerInitializationListener initializationListener) {
        // Only one listener may be set. A second call throws until refreshAssets clears the field.
        if (this.initializationListener != null) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.setInitializationListener(): AssetManagerInitializationListener is already set");
        } else {
            this.initializationListener = initializationListener;
        }
    }

    /**
     * Remove the stored {@link AssetManagerInitializationListener}; the catalog is read afresh by
     * every query.
     */
    @Override
    public final void refreshAssets() {
        initializationListener = null;
    }

    /**
     * Initialise an instance to start receiving data.
     */
    @Override
    public final void initialize() {
        // A listener must be set before initialising. The request is keyed by toString(), which
        // shutdown reuses to release it, so the two keys must keep matching.
        if (this.initializationListener != null) {
            final CiscoDrmClientRequest reqAbstr = new CiscoDrmClientRequest(toString(), null, this);
            drmWrapper.submitRequest(reqAbstr);
        } else {
            throw new IllegalStateException(
                    "DownloadedAssetManager.initialize(): AssetManagerInitializationListener has not been set.");
        }
    }

    /**
     * Check if the initialisation has been completed.
     *
     * @return true if the initialisation has been completed.
     */
    @Override
    public final boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Shutdown the instance.
     */
    @Override
    public final void shutdown() {
        // Releases the request by the same toString() key used in initialize. After this, the
        // query methods throw until a new request completes.
        drmWrapper.releaseRequest(this.toString());
        mInitialized = false;
    }

    /**
     * Check whether the catalog holds the asset with the given record id.
     */
    @Override
    public final boolean containsAsset(final Long recordId) {
        if (!mInitialized) {
            throw new IllegalStateException("DownloadedAssetManager.containsAsset(): DownloadedAssetManager is not initialized.");
        }
        return getAsset2(recordId) != null;
    }

    /**
     * Delete the asset for the given record id.
     *
     * @return true if the action was successful, false otherwise.
     */
    @Override
    public final boolean deleteAsset(final Long recordId) {
        // Returns false, and does not throw, when the catalog is null or the record id is not
        // found.
        boolean result = false;
        if (mInitialized) {
            try {
                final VGDrmLocalCatalog vgDrmLocalCatalog = getLocalCatalog();
                if (vgDrmLocalCatalog != null) {
                    VGDrmAsset asset = vgDrmLocalCatalog.getAssetByRecordId(recordId);
                    if (asset != null) {
                        vgDrmLocalCatalog.deleteAsset(asset);
                        result = true;
                    }
                }
            } catch (VGDrmCatalogException e) {
            }
        } else {
            throw new IllegalStateException("DownloadedAssetManager.deleteAsset(): DownloadedAssetManager is not initialized.");
        }
        return result;
    }

    /**
     * Check whether the catalog holds any asset.
     */
    @Override
    public final boolean hasDownloadedAssets() {
        if (!mInitialized) {
            throw new IllegalStateException("DownloadedAssetManager.hasDownloadedAssets(): DownloadedAssetManager is not initialized.");
        }
        final VGDrmLocalCatalog vgDrmLocalCatalog = getLocalCatalog();
        return vgDrmLocalCatalog != null && vgDrmLocalCatalog.getTotalOfAssets() > 0;
    }

    /**
     * Delete all the downloaded assets from the device.
     */
    @Override
    public final boolean deleteAllAssets() {
        boolean result = false;
        if (mInitialized) {
            try {
                final VGDrmLocalCatalog vgDrmLocalCatalog = getLocalCatalog();
                if (vgDrmLocalCatalog != null) {
                    vgDrmLocalCatalog.deleteAllAssets();
                    result = true;
                }
            } catch (VGDrmCatalogException e) {
            }
        } else {
            throw new IllegalStateException("DownloadedAssetManager.deleteAllAssets(): DownloadedAssetManager is not initialized.");
        }
        return result;
    }

    /**
     * Retrieve the details of the downloaded asset with the given record ID.
     *
     * @param recordId The ID of the asset whose details are required.
     * @return If the asset is found in the local catalog, return an object containing the asset's details, else return null.
     */
    @Override
    public final DownloadedAsset getAsset(final Long recordId) {
        // Returns null both when the record is missing and when the catalog lookup failed, because
        // getAsset2 absorbs catalog exceptions.
        DownloadedAsset asset = null;
        if (mInitialized) {
            VGDrmAsset drmAsset = getAsset2(recordId);
            if (drmAsset != null) {
                asset = new CiscoDownloadedAsset(drmAsset);
            }
        } else {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getDownloadedAsset(): DownloadedAssetManager is not initialized.");
        }
        return asset;
    }

    /**
     * Retrieve the current status of the asset with the given record ID.
     *
     * @param recordId The ID of the asset whose details are required.
     * @return The current status of the asset, or null if it is not found in the local catalog.
     */
    @Override
    public final SideloadState getSideloadState(final Long recordId) {
        SideloadState sideloadState = null;
        if (mInitialized) {
            // The cast assumes every catalog asset is a VGDrmDownloadAsset. Any other type throws
            // ClassCastException here.
            VGDrmDownloadAsset asset = (VGDrmDownloadAsset) getAsset2(recordId);
            if (asset != null) {
                // State conversion is delegated to CiscoDownloadStateMapper. A missing asset
                // yields null rather than a default state.
                sideloadState = CiscoDownloadStateMapper.mapState(asset.getDownloadState());
            }
        } else {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getAssetState(): DownloadedAssetManager is not initialized.");
        }
        return sideloadState;
    }

    /**
     * Retrieve this DRM system's list of all the downloaded assets on the device with the corresponding download details.
     *
     * @return An <b>empty</b>, non-null list if there are no downloaded assets, else return a list containing the details of all the downloaded assets.
     */
    @Override
    @NonNull
    public final List<DownloadedAsset> getDownloadedAssets() {
        // The result is created before the checks so callers always get a non-null list, even when
        // the catalog or asset list is unavailable.
        final List<DownloadedAsset> result = new ArrayList<>();
        if (mInitialized) {
            VGDrmAssetList assetList = getAssetList();
            if (assetList != null) {
                // The list is walked with next() until it returns null, so the size check only
                // skips the first call on an empty list.
                if (assetList.size() > 0) {
                    VGDrmAsset asset = assetList.next();
                    while (asset != null) {
                        result.add(new CiscoDownloadedAsset(asset));
                        asset = assetList.next();
                    }
                }
            }
        } else {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getDownloadedAssetList(): DownloadedAssetManager is not initialized.");
        }
        return result;
    }

    /**
     * Retrieve this DRM system's list of unique identifiers for all the locally downloaded assets.
     *
     * @return An <b>empty</b>, non-null list if there are no downloaded assets,
     * else return a list containing the record Ids of all the downloaded assets.
     */
    @Override
    @NonNull
    public final List<Long> getDownloadedAssetIds() {
        // Same walk as getDownloadedAssets, but collecting only record ids. The order is whatever
        // the catalog's list yields.
        final List<Long> idList = new ArrayList<>();
        if (mInitialized) {
            final VGDrmAssetList assetList = getAssetList();
            if (assetList != null) {
                if (assetList.size() > 0) {
                    VGDrmAsset asset = assetList.next();
                    while (asset != null) {
                        idList.add(asset.getRecordId());
                        asset = assetList.next();
                    }
                }
            }
        } else {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getDownloadedAssetRecordIdList(): DownloadedAssetManager is not initialized.");
        }
        return idList;
    }

    /**
     * Returns null when no local catalog is available. Callers treat that the same as an empty
     * catalog.
     */
    private VGDrmAssetList getAssetList() {

        VGDrmAssetList assetList = null;
        final VGDrmLocalCatalog vgDrmLocalCatalog = getLocalCatalog();
        if (vgDrmLocalCatalog != null) {
            // Covers every asset: it starts at index 0 with a count equal to the catalog's current
            // total.
            assetList = vgDrmLocalCatalog.createList(0, vgDrmLocalCatalog.getTotalOfAssets());
        }
        return assetList;
    }

    @Override
    public final void onRequestComplete(final Object req) {
        // Completion of the request from initialize is what enables the query methods.
        mInitialized = true;
        final AssetManagerInitializationListener listener = initializationListener;
        if (listener != null) {
            listener.onAssetManagerReady();
        }
    }

    @Override
    public final void onDrmError(final Object req, final CiscoDrmWrapper.DRMErrorState error, final int errorCode, final int internalErrorCode) {
        // Any DRM error on the request leaves the manager uninitialised, so queries made
        // afterwards throw.
        mInitialized = false;
        final AssetManagerInitializationListener listener = initializationListener;
        if (listener != null) {
            listener.onAssetManagerFailed();
        }
    }

    /**
     * Always false for this DRM client.
     */
    @Override
    public final boolean isRequestPending(final Object customReq) {
        // NA to Cisco
        return false;
    }

    /**
     * Always false for this DRM client.
     */
    @Override
    public final boolean isSessionOpen() {
        return false;
    }

    private static VGDrmLocalCatalog getLocalCatalog() {
        return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
    }

    private static CiscoDrmWrapper getWrapper(final Context context) {
        return CiscoDrmWrapper.getInstance(context);
    }

    /**
     * Returns null on a null catalog, an unknown record or a VGDrmCatalogException. Callers cannot
     * tell these cases apart.
     */
    private VGDrmAsset getAsset2(final Long recordId) {
        VGDrmAsset asset = null;
        try {
            final VGDrmLocalCatalog vgDrmLocalCatalog = getLocalCatalog();
            if (vgDrmLocalCatalog != null) {
                asset = vgDrmLocalCatalog.getAssetByRecordId(recordId);
            }
        } catch (VGDrmCatalogException e) {
        }
        return asset;
    }

}
