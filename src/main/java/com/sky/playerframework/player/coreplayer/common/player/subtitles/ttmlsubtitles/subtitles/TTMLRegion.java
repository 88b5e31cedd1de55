package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class TTMLRegion {
    /**
     * mType defaults to 0, so a new region counts as TYPE_PIXEL until setType is called.
     */
    public static final int TYPE_PIXEL = 0;
    public static final int TYPE_PERCENT = 1;

    private String regionId;
    private String style;
    private int mType;
    /**
     * Index 0 is the horizontal value and index 1 the vertical one. Each array needs at least two
     * elements.
     */
    private double[] origin = new double[2];
    private double[] extent = new double[2];
    private double[] padding = new double[2];
    private double[] size = new double[2];

    public final String getRegionId() {
        return regionId;
    }

    public final void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    private String getStyle() {
        return style;
    }

    public final void setStyle(String style) {
        this.style = style;
    }

    private int getType() {
        return mType;
    }

    public final void setType(int type) {
        this.mType = type;
    }

    public final double[] getOrigin() {
        return origin;
    }

    public final void setOrigin(double[] origin) {
        // The array is stored by reference, so normalize changes the caller's array in place.
        this.origin = origin;
    }

    public final double[] getExtent() {
        return extent;
    }

    public final void setExtent(double[] extent) {
        this.extent = extent;
    }

    public final double[] getSize() {
        return size;
    }

    public final void setContainerSize(double containerWidth, double containerHeight) {
        normalize(containerWidth, containerHeight);
    }

    /**
     * The region's own (normalized) extent becomes its size, and the extent becomes the
     * container's, to which the renderer fits its safe area.
     */
    public final void setContainerExtent(double[] containerExtent) {
        size = extent;
        extent = containerExtent;
    }

    public final double[] getPadding() {
        return padding;
    }

    public final void setPadding(double[] padding) {
        this.padding = padding;
    }

    /**
     * Converts origin and extent to percentages of the given body size.
     * Does nothing for TYPE_PIXEL regions or a zero body size.
     *
     * @param bodyWidth  width of the body
     * @param bodyHeight height of the body
     */
    public final void normalize(double bodyWidth, double bodyHeight) {
        // The zero checks keep the divisions below from producing infinite or NaN values.
        if ((TYPE_PIXEL == mType) || (bodyWidth == 0) || (bodyHeight == 0)) {
            return;
        }

        // Not idempotent: each call divides again. Example: origin 160 on a body 640 wide becomes
        // 25, and a second call makes it 3.90625.
        if (origin != null) {
            origin[0] = origin[0] * 100 / bodyWidth;
            origin[1] = origin[1] * 100 / bodyHeight;
        }

        // Padding is never converted; only origin and extent are.
        if (extent != null) {
            extent[0] = extent[0] * 100 / bodyWidth;
            extent[1] = extent[1] * 100 / bodyHeight;
        }
    }
}
