/*
 * Iterates a natively built asset list: next pulls successive handles from native code and wraps
 * each as a download asset, returning null once native code returns the invalid handle 0. size is
 * read natively, and the list handle is released in finalize.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public final class VGDrmAssetListImpl implements VGDrmAssetList
{
    
    private static final String CLASS_NAME                = "VGDrmAssetListImpl";

    public static final long    INVALID_ASSET_LIST_HANDLE = 0;
    
    private final long          nativeHandle;
    

    public VGDrmAssetListImpl(long assetListHandle)
    {
        nativeHandle = assetListHandle;
    }


    @Override
    public final VGDrmAsset next()
    {
        final long assetHandle = natNext(nativeHandle);
        if (assetHandle == VGDrmAssetImpl.INVALID_ASSET_HANDLE)
        {
            return null;
        }
        
        // Each wrapper takes its own asset handle and destroys that native asset in its own
        // finalize.
        return new VGDrmDownloadAssetImpl(assetHandle);
    }


    @Override
    public final int size()
    {
        return natSize(nativeHandle);
    }


    @Override
    public final void finalize()
    {
        natDestroyList(nativeHandle);
    }


    private native int natSize(long listHandle);
    private native long natNext(long listHandle);
    private native void natDestroyList(long listHandle);

    
}
