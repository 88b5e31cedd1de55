/*
 * Plain holder for one parsed caption, with region and style kept as ids and the image as a
 * reference string; TTMLSubtitle resolves these against a TTMLSubtitleBlock.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class TTMLTimedCaption {

    private String regionId;
    private String styleId;
    private String imageUrl;

    private long startTime;
    private long endTime;
    private String text;

    public TTMLTimedCaption() {
        // Do nothing.
    }

    public final String getRegionId() {
        return regionId;
    }

    public final void setRegion(String pRegionId) {
        regionId = pRegionId;
    }

    public final String getStyleId() {
        return styleId;
    }

    public final void setStyle(String pStyleId) {
        styleId = pStyleId;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * Either "#" followed by a key into the block's image table, or inline Base64 data, as
     * TTMLSubtitle's constructor tells them apart.
     */
    public final void setBackgroundImage(String pImageUrl) {
        imageUrl = pImageUrl;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * TTMLSubtitle.isValid requires this to be non-negative and below the end time.
     */
    public final void setBegin(long pStartTime) {
        startTime = pStartTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEnd(long pEndTime) {
        endTime = pEndTime;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String pText) {
        text = pText;
    }
}
