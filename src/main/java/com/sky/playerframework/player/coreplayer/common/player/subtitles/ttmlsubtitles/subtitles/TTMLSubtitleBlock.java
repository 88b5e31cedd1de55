/*
 * Collects one TTML document's header values, its tables of images, regions and styles, and the
 * parsed caption list. The add methods key each entry by its own url or id, so a later entry with
 * the same key replaces an earlier one. TTMLSubtitle reads the live tables through the getters to
 * resolve a caption's references.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *
 * TTML subtitle block.
 */
public class TTMLSubtitleBlock {


    private String id;
    private String lang;
    private String type;
    private String mTitle;
    /**
     * Offset defaults to zero on both axes, while extent stays null until setExtent is called.
     */
    private double[] offset = new double[]{0, 0};
    private double[] size;
    private double[] pixelAspectRatio;
    private String description;
    private String copyright;

    /**
     * Hashtable rejects null keys and values, so adding an image, region or style without a url or
     * id throws NullPointerException.
     */
    private Hashtable<String, TTMLImage> images = new Hashtable<>();
    private Hashtable<String, TTMLRegion> regions = new Hashtable<>();
    private Hashtable<String, TTMLStyle> styles = new Hashtable<>();
    private List<TTMLTimedCaption> captions;

    public TTMLSubtitleBlock() {
        // Do nothing.
    }

    private String getTitle() {
        return mTitle;
    }

    public final void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    private String getId() {
        return id;
    }

    public final void setId(String pId) {
        id = pId;
    }

    private String getLang() {
        return lang;
    }

    public final void setLanguage(String pLang) {
        lang = pLang;
    }

    public final Hashtable<String, TTMLImage> getImages() {
        return images;
    }

    public final void addImage(TTMLImage pImage) {
        // TTMLSubtitle strips '#' from a caption's image reference before looking it up here, so
        // the stored url must be in that bare form to match.
        images.put(pImage.getUrl(), pImage);
    }

    public final Hashtable<String, TTMLRegion> getRegions() {
        return regions;
    }

    public final void addRegion(TTMLRegion pRegion) {
        regions.put(pRegion.getRegionId(), pRegion);
    }

    public final Hashtable<String, TTMLStyle> getStyles() {
        return styles;
    }

    public final void addStyle(TTMLStyle pStyle) {
        styles.put(pStyle.getId(), pStyle);
    }

    public final List<TTMLTimedCaption> getCaptions() {
        return captions;
    }

    public final void setCaptions(ArrayList pCaptions) {
        captions = pCaptions;
    }

    private String getType() {
        return type;
    }

    public final void setType(String pType) {
        type = pType;
    }

    public final double[] getOffset() {
        return offset;
    }

    public final void setOffset(double[] offset) {
        this.offset = offset;
    }

    public final double[] getExtent() {
        return size;
    }

    public final void setExtent(double[] pSize) {
        size = pSize;
    }

    public final void setPixelAspectRatio(double[] pPixelAspectRatio) {
        pixelAspectRatio = pPixelAspectRatio;
    }

    public final void setDescription(String pDescription) {
        description = pDescription;
    }

    public final void setCopyright(String pCopyright) {
        copyright = pCopyright;
    }
}
