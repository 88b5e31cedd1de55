/*
 * Copies the fields of a DRM library asset into a plain snapshot exposed through the framework's
 * DownloadedAsset interface. It keeps a reference to the source asset so that metadata lookups go
 * straight to it. It also records when the copy was made, so a relative minutes-to-expiry value
 * can be turned into an absolute time.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;

class CiscoDownloadedAsset implements DownloadedAsset
{
    private Long recordId;
    private String assetId;
    private String expirationDate;
    private int timeLeftToExpirationMinutes;
    private int contentBitrate;
    private long duration;
    private VGDrmAsset drmAsset;
    /**
     * Field initializers run before the constructor body, so this is the moment of construction
     * and not of any later read.
     */
    private final long copiedAt = System.currentTimeMillis();
    
    CiscoDownloadedAsset(final VGDrmAsset drmAsset) {
        // With a null asset every field keeps its default and drmAsset stays null.
        // getMetadataValue and getFilePath then throw NullPointerException.
        if (drmAsset != null) {
            this.setRecordId(drmAsset.getRecordId());
            this.setExpirationDate(drmAsset.getExpirationDate());
            this.setAssetId(drmAsset.getAssetId());
            this.setTimeLeftToExpirationMinutes(drmAsset.getTimeLeftToExpirationMinutes());
            this.setContentBitrate(drmAsset.getContentBitrate());
            this.setDuration(drmAsset.getDuration());
            this.drmAsset = drmAsset;
        }
    }
    
    private void setRecordId(final Long recordId) {
        this.recordId = recordId;
    }
    
    @Override
    public final Long getLicenseExpiryTime() {
        // 60000L forces long arithmetic, so large minute counts don't overflow int. For example,
        // 90 minutes left gives copiedAt + 5,400,000 ms. A negative minute count yields a time
        // before the copy.
        return this.copiedAt + 60000L * this.timeLeftToExpirationMinutes;
    }
    
    /**
     * Package-private accessor for the boxed id; it is null when the snapshot was built from a
     * null asset.
     */
    final Long getRecordId() {
        return this.recordId;
    }

    private void setAssetId(final String assetId) {
        this.assetId = assetId;
    }
    
    @Override
    public final String getAssetId() {
        return this.assetId;
    }
    
    private void setDuration(final long duration) {
        this.duration = duration;
    }
    
    @Override
    public final long getDuration() {
        return this.duration;
    }
    
    private void setExpirationDate(final String expirationDate) {
        this.expirationDate = expirationDate;
    }
    
    @Override
    public final String getExpirationDate() {
        return this.expirationDate;
    }
    
    private void setTimeLeftToExpirationMinutes(final int timeLeftToExpirationMinutes) {
        this.timeLeftToExpirationMinutes = timeLeftToExpirationMinutes;
    }
    
    @Override
    public final int getTimeLeftToExpirationMinutes() {
        return this.timeLeftToExpirationMinutes;
    }
    
    private void setContentBitrate(final int contentBitrate) {
        this.contentBitrate = contentBitrate;
    }
    
    @Override
    public final int getContentBitrate() {
        return this.contentBitrate;
    }
    
    @Override
    public final String getMetadataValue(final String s) {
        return this.drmAsset.getCustomMetadataByPropertyName(s);
    }
    
    @Override
    public final String getFilePath() {
        // Returns the asset's custom metadata JSON string as-is, without extracting any path from
        // it.
        return this.drmAsset.getCustomMetadataJSON();
    }
}
