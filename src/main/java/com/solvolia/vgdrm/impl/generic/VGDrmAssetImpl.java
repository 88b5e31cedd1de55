/*
 * Java wrapper around a natively owned asset: every accessor passes the handle given at
 * construction to a native method, so this object holds no asset data itself. Null string inputs
 * become "" before reaching native code. setCustomMetadataJSON turns non-zero native statuses into
 * VGDrmRuntimeException. The native asset is released in finalize, and equality compares record
 * ids fetched from native code.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

/**
 * Implementation of VGDrmAsset.
 *
 */

public class VGDrmAssetImpl implements VGDrmAsset
{

    private static final String CLASS_NAME   = "VGDrmAssetImpl";

    /**
     * A handle of 0 means no asset; the asset list compares native results against it to detect
     * the end of iteration.
     */
    public static final long INVALID_ASSET_HANDLE = 0;

    /**
     * Set once in the constructor and used by every native call until finalize destroys the native
     * asset.
     */
    protected final long nativeHandle;

    public VGDrmAssetImpl(long assetHandle)
    {
        nativeHandle = assetHandle;
    }


    @Override
    public String getAssetId()
    {
        return natGetAssetId(nativeHandle);
    }


    @Override
    public long getRecordId()
    {
        return natGetRecordId(nativeHandle);
    }


    @Override
    public long getDuration()
    {
        return natGetDuration(nativeHandle);
    }


    @Override
    public String getExpirationDate()
    {
        return natExpirationDate(nativeHandle);
    }


    @Override
    public int getTimeLeftToExpirationMinutes()
    {
        return natGetTimeLeftToExpiry(nativeHandle);
    }


    @Override
    public void setCustomMetadataJSON(final String metadataJSON)
    {
        int status;
        final String finalMetadataJSON = (metadataJSON != null) ? metadataJSON : "";
        
        status = natSetCustomMetadataJSON(nativeHandle, finalMetadataJSON);
        // -32505350 is rethrown with the same code as a format error; any other non-zero status,
        // for example -5, becomes -32505340 with the no-longer-exists message.
        if (status == -32505350)
        {
            final String errorMessage = "The metadata format is invalid";
            throw new VGDrmRuntimeException(-32505350, errorMessage);
        }
        else if (status != 0)
        {
            final String errorMessage = "The VGDrmAsset object does no longer exist";
            throw new VGDrmRuntimeException(-32505340, errorMessage);
        } 
    }

    
    @Override
    public String getCustomMetadataJSON()
    {
        return natGetCustomMetadataJSON(nativeHandle);
    }


    @Override
    public String getCustomMetadataByPropertyName(final String propertyName)
    {
        // A null property name is sent as "", so native code always receives a string.
        final String finalPropertyName = (propertyName != null) ? propertyName : "";
        return natGetCustomMetadataByPropertyName(nativeHandle, finalPropertyName);
    }


    @Override
    public String getDomainId()
    {
        return natGetHomeDomainId(nativeHandle);
    }

    
    @Override
    public int getContentBitrate()
    {
        return natGetContentBitrate(nativeHandle);
    }
    
    @Override
    public VGDrmSourceType getSourceType()
    {
        int sourceType = natGetSourceType(nativeHandle);
        // Codes 0, 1 and 2 map to OTT HLS, DLNA and direct home network; any other value, for
        // example 7, is reported as local.
        if (sourceType == 0) 
        {
          return VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS;
        } 
        else if (sourceType == 1)
        {
          return  VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA;       
        }
        else if (sourceType == 2)
        {
          return  VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT;       
        }
        else
        {
          return VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL;
        }
    }
  
    
    @Override
    public void finalize()
    { 
        // Runs when the garbage collector finalizes this wrapper and destroys the native asset
        // behind the handle.
        natDestroyAsset(nativeHandle);
    }


    @Override
    public String toString()
    {
        // Makes two native calls, one for the asset id and one for the record id.
        String assetStringRep =  "handle:  " + nativeHandle + "  Asset id:" + natGetAssetId(nativeHandle) + "  record id: " + natGetRecordId(nativeHandle);
        return assetStringRep;
    }


    @Override
    public boolean equals(VGDrmAsset assetToCompareTo)
    {
        // Compares record ids, each read natively; because the parameter type is VGDrmAsset, this
        // overloads rather than overrides Object.equals(Object), so collections still compare by
        // identity, and a null argument throws NullPointerException.
        return assetToCompareTo.getRecordId() == getRecordId();
    }


    private native String natGetAssetId(long assetHandle);
    private native long natGetRecordId(long assetHandle);
    private native String natGetCustomMetadataJSON(long assetHandle);
    private native String  natGetCustomMetadataByPropertyName(long assetHandle, String propertyName);
    private native int natSetCustomMetadataJSON(long assetHandle, String metadataJSON);
    private native long natGetDuration(long assetHandle);
    private native String natExpirationDate(long assetHandle);
    private native int natGetTimeLeftToExpiry(long assetHandle);
    private native void natDestroyAsset(long assetHandle);
    private native int natGetSourceType(long assetHandle);
    private native String natGetHomeDomainId(long assetHandle);
    private native int natGetContentBitrate(long assetHandle);
}
