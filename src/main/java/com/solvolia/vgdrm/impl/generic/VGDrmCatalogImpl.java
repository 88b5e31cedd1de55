/*
 * Catalog of stored assets backed by a native handle: lookups wrap returned handles as download
 * assets, deletions go through native calls keyed by record id, and lists are created natively for
 * a given offset and limit. Lookup and both deletions throw VGDrmCatalogException carrying a code,
 * while the catalog handle is released on finalize.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public class VGDrmCatalogImpl implements VGDrmCatalog
{

    private static final String CLASS_NAME = "VGDrmCatalogImpl";


    protected VGDrmCatalogImpl(long catalogHandle)
    {
        nativeHandle = catalogHandle;
    }

    protected final long nativeHandle;

    
    @Override
    public VGDrmAsset getAssetByRecordId(long recordId)
    {
        long assetHandle = natGetAssetByRecordId(nativeHandle, recordId);
        
        // A native handle of 0 means no asset matches, reported with code -32505351 and the record
        // id in the message.
        if (assetHandle == 0)
        {
            throw new VGDrmCatalogException(-32505351, "Could not find asset with recordId " + recordId);
        }
        
        return new VGDrmDownloadAssetImpl(assetHandle);
    }


    @Override
    public void deleteAsset(VGDrmAsset asset)
    {
        // Deletion is keyed by the asset's record id, so a null asset throws NullPointerException
        // before the native call.
        int status = natDeleteAsset(nativeHandle, asset.getRecordId());

        if (status != 0)
        {
            throw new VGDrmCatalogException(status, "Failed to delete asset " + asset);
        }
    }


    @Override
    public void deleteAllAssets()
    {
        int status = natDeleteAllAssets(nativeHandle);

        if (status != 0)
        {
            throw new VGDrmCatalogException(status, "Failed to delete all assets.");
        }
    }


    @Override
    public VGDrmAssetList createList(int offset, int limit)
    {
        // The returned handle is wrapped as is; the list wrapper releases it in its own finalize.
        long listHandle = natCreateList(nativeHandle, offset, limit);
        
        return new VGDrmAssetListImpl(listHandle);
    }


    @Override
    public int getTotalOfAssets()
    {
        return natGetTotalOfAssets(nativeHandle);
    }


    @Override
    public void finalize()
    {
        natDestroyCatalog(nativeHandle);
    }


    private native long natGetAssetByRecordId(long catalogHandle, long recordId);
    private native void natDestroyCatalog(long catalogHandle);
    private native int natGetTotalOfAssets(long catalogHandle);
    private native long natCreateList(long catalogHandle, int offset, int limit);
    private native int natDeleteAsset(long catalogHandle, long recordId);
    private native int natDeleteAllAssets(long catalogHandle);
    
}
