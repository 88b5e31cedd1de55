/*
 * Collects the parameters of an OTT HLS download request by forwarding each setter's value to
 * native code keyed by the inherited recordId. String setters replace null with an empty string,
 * so native code always receives a non-null string. The audio and subtitle setters reduce their
 * info arrays to an array of names and make no native call for a null or empty array. Every native
 * status code is discarded, so setters report no failure to the caller.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

/**
 * Implementation of VGDrmOTTDownloadRequest (public interface of OTT Download
 * Request object)
 *
 */
public final class VGDrmOTTDownloadRequestImpl extends VGDrmDownloadRequestImpl implements VGDrmOTTDownloadRequest
{
    private static final String CLASS_NAME = "VGDrmOTTDownloadRequestImpl";


    public VGDrmOTTDownloadRequestImpl()
    {
        super(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS);
    }


    @Override
    public final void setAssetId(final String assetId)
    {
        // setAssetId(null) sends "" rather than skipping the call, which overwrites any earlier
        // value.
        final String finalAssetId = assetId == null ? "" : assetId;
                  
        natSetAssetId(recordId, finalAssetId);
    }


    @Override
    public final void setDrmToken(final String token)
    {
        final String finalToken = token == null ? "" : token;
        
       
        natSetToken(recordId, finalToken);
    }


    @Override
    public final void setDrmOfferPacket(final String offerPacket)
    {
        final String finalOfferPacket = offerPacket == null ? "" : offerPacket;
        
        natSetDrmOfferPacket(recordId, finalOfferPacket);
    }


    @Override
    public final void setCDNParameter(final String cdnParameter)
    {
        final String finalCdnParameter = cdnParameter == null ? "" : cdnParameter;
        
        natSetCDNParameter(recordId, finalCdnParameter);
    }


    @Override
    public final void setVendorAuthorizationData(final String vendorAuthorizationData)
    {
        final String finalVendorAuthorizationData = vendorAuthorizationData == null ? "" : vendorAuthorizationData;
        
        natSetVendorAuthorizationData(recordId, finalVendorAuthorizationData);
    }


    @Override
    public final void setAudioInfo(VGDrmAudioInfo[] ainfo) {
        // With no entries there is no native call, so a previously set language list remains in
        // effect.
        if (ainfo == null || ainfo.length == 0) {
        return;
    }
        String []languages= new String[ainfo.length];
        for(int i=0;i<ainfo.length;i++)
        {
          // Only each entry's name is forwarded; other fields of the audio info are not used.
          languages[i]=ainfo[i].getName();
        }
        // The count passed always equals the array length.
        natSetAudioLanguages(recordId, languages, languages.length);
    }

    @Override
    public final void setSubtitleInfo(VGDrmSubtitleInfo[] sinfo) {
        if (sinfo == null || sinfo.length == 0) {
        return;
    }
        String languages[]=new String[sinfo.length];
        for(int i=0;i<sinfo.length;i++)
        {
            languages[i]=sinfo[i].getName();
        }
        // The subtitle type sent is always the WebVTT value, whatever the input entries describe.
        natSetSubtitleLanguages(recordId, VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT.getValue(), languages, languages.length);
    }

    @Override
    public final void setCDNManagerParameter(final String cdnParams)
    {
        // Same null-to-empty rule as the other string setters.
        final String finalCdnParams = cdnParams == null ? "" : cdnParams;

        natSetCDNManagerParameter(recordId, finalCdnParams);
    }


    private native int natSetAssetId(long recordId, String externalAssetId);

    private native int natSetToken(long recordId, String token);

    private native int natSetDrmOfferPacket(long recordId, String offerPacket);

    private native int natSetCDNParameter(long recordId, String cdnParameter);

    private native int natSetVendorAuthorizationData(long recordId, String authorizationData);

    private native int natSetAudioLanguages(long recordId, String []languages, int count);

    private native int natSetSubtitleLanguages(long recordId, int type, String []languages, int count);

    private native int natSetCDNManagerParameter(long recordId, String cdnParams);
    
}
