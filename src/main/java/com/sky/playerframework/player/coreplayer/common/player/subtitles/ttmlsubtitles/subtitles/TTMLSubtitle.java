/*
 * Resolves one parsed caption into a displayable subtitle by looking up its region, style and
 * image in the owning TTMLSubtitleBlock, then keeps the text, timing and an optional decoded
 * bitmap. isValid decides whether the subtitle can be shown. decodeBitmap turns Base64 image data
 * into a Bitmap under the same lock as getBitmap, and equality compares only text and image.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class TTMLSubtitle {

    private Bitmap bitmap; //decoded image
    private TTMLRegion region;
    private TTMLImage image; //Base64 encoded version of the image
    private TTMLStyle style;
    private String text;
    private long startTime;
    private long endTime;


    public TTMLSubtitle(TTMLTimedCaption caption, TTMLSubtitleBlock subtitle) {
        String regionId = caption.getRegionId();
        // Ids are checked for null first because Hashtable.get throws on a null key. An id missing
        // from the table yields null, which isValid then rejects for the region.
        region = regionId==null ? null : subtitle.getRegions().get(regionId);
        String styleId = caption.getStyleId();
        style = styleId==null ? null : subtitle.getStyles().get(styleId);
        if (caption.getImageUrl() != null && caption.getImageUrl().startsWith("#")) {
            // A reference such as "#img1" is looked up with every '#' removed; otherwise the value
            // itself, possibly null, becomes inline image data.
            image = subtitle.getImages().get(caption.getImageUrl().replace("#",""));
        } else {
            // create a new image just for the image data.
            image = new TTMLImage();
            image.setData(caption.getImageUrl());
            image.setName("Base64");
            image.setType("PNG");
        }
        text = caption.getText();
        startTime = caption.getStartTime();
        endTime = caption.getEndTime();
    }

    public final TTMLRegion getRegion() {
        return region;
    }

    private void setRegion(TTMLRegion pRegion) {
        region = pRegion;
    }

    public final TTMLStyle getStyle() {
        return style;
    }

    private void setStyle(TTMLStyle pStyle) {
        style = pStyle;
    }

    public final long getStartTime() {
        return startTime;
    }

    private void setStartTime(long pStartTime) {
        startTime = pStartTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    private void setEndTime(long pEndTime) {
        this.endTime = pEndTime;
    }

    public final synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    public final String getText() {
        return this.text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public final synchronized void decodeBitmap() {
        if (image != null && image.getData() != null) {
            // Base64.decode throws on malformed input, and BitmapFactory returns null when the
            // bytes are not a decodable image.
            byte[] decoded = Base64.decode(image.getData(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        }
    }


    public final boolean isValid() {
        // Needs text or image data, a resolved region, a non-negative start and an end strictly
        // after it; a caption with start 0 and end 0 fails.
        return (text!=null || (image!=null && image.getData()!=null)) && region != null && startTime >= 0 && endTime > startTime;
    }

    @Override
    public int hashCode() {
        // Only the fields that equals compares are hashed.
        int result = (text != null ? text.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TTMLSubtitle)) {
            return false;
        }
        boolean textMatch = TextUtils.equals(this.text, ((TTMLSubtitle)o).text);
        boolean imageMatch = image == null ? ((TTMLSubtitle) o).image == null : image.equals(((TTMLSubtitle) o).image);
        return textMatch && imageMatch;
    }
}
