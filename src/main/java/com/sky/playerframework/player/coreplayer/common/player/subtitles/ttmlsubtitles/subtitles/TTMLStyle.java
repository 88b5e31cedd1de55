/*
 * Holds one TTML style: text and background colours, font style, weight and family, and a
 * two-value size that can be rescaled to whole percentages of a container. Setters ignore null, so
 * the defaults of white text on black with normal style and weight stay until a real value
 * arrives. getFontWeight folds the style and weight strings into one Typeface constant.
 * setContainerSize or normalize converts the stored size only when the type is not TYPE_NONE.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.graphics.Color;
import android.graphics.Typeface;

public class TTMLStyle {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PERCENT = 1;
    private String id;
    private String fontStyle = "normal";
    private String fontWeight = "normal";
    private String mFontFamily;
    private int mType;
    private int mBackgroundColor = Color.BLACK;
    private int mColor = Color.WHITE;
    /**
     * Index 0 holds the font size. getFontSize hands out this same array, so callers see later
     * normalization and can change it.
     */
    private final double[] dimensions = new double[2];
    public TTMLStyle() {
        // Do nothing.
    }

    public final String getId() {
        return id;
    }

    public final void setId(String newId) {
        id = newId;
    }

    private int getType() {
        return mType;
    }

    public final void setType(int type) {
        mType = type;
    }

    public final int getTextColor() {
        return mColor;
    }

    public final void setColor(Integer pColor) {
        if (pColor != null) {
            mColor = pColor;
        }
    }

    public final int getBackgroundColor() {
        return mBackgroundColor;
    }

    public final void setBackgroundColor(Integer pBgColor) {
        if (pBgColor != null) {
            mBackgroundColor = pBgColor;
        }
    }

    public final int getFontWeight() {
        // Matching ignores case; any pair outside normal/italic and normal/bold, such as an
        // oblique style, falls through to NORMAL.
        if ("normal".equalsIgnoreCase(fontStyle)
                && "normal".equalsIgnoreCase(fontWeight)) {
            // when both are "normal".
            return Typeface.NORMAL;
        } else if ("italic".equalsIgnoreCase(fontStyle)
                && "normal".equalsIgnoreCase(fontWeight)) {
            // when FontStyle is Italic and FontWeight is Normal.
            return Typeface.ITALIC;
        } else if ("normal".equalsIgnoreCase(fontStyle)
                && "bold".equalsIgnoreCase(fontWeight)) {
            // when FontStyle is Normal and FontWeight is Bold.
            return Typeface.BOLD;
        } else if ("italic".equalsIgnoreCase(fontStyle)
                && "bold".equalsIgnoreCase(fontWeight)) {
            // when FontStyle is Italic and FontWeight is Bold.
            return Typeface.BOLD_ITALIC;
        }
        return Typeface.NORMAL;
    }

    public final String getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(String fontStyle) {
        if (fontStyle != null) {
            this.fontStyle = fontStyle;
        }
    }

    public final void setFontWeight(String fontWeight) {
        if (fontWeight != null) {
            this.fontWeight = fontWeight;
        }
    }

    public final String getFontFamily() {
        return mFontFamily;
    }

    public final void setFontFamily(String pFontFamily) {
        if (pFontFamily != null) {
            mFontFamily = pFontFamily;
        }
    }

    public final double[] getFontSize() {
        return dimensions;
    }

    public final void setDimensions(double[] newDimensions) {
        // Only the first two values are copied; a null or shorter array leaves the current size
        // unchanged.
        if (newDimensions != null && newDimensions.length >= 2) {
            dimensions[0] = newDimensions[0];
            dimensions[1] = newDimensions[1];
        }
    }

    /**
     * The font size (index 0) is drawn against the container height, so it is normalized with
     * the height in the width's place.
     */
    public final void setContainerSize(double containerWidth, double containerHeight) {
        normalize(containerWidth, containerHeight);
    }

    public final void normalize(double pHeight, double pWidth) {
        // TYPE_NONE sizes stay as given, and a zero container size is skipped to avoid dividing by
        // zero.
        if (mType == TYPE_NONE || pHeight == 0 || pWidth == 0) {
            return;
        }

        // Converts in place to a rounded whole percentage, so each call rescales again: 40 over
        // 720 gives 40 * 100 / 720 + 0.5 = 6.05, stored as 6.
        dimensions[0] = ((int) ((dimensions[0] * 100) / pWidth + 0.5));
        dimensions[1] = ((int) ((dimensions[1] * 100) / pHeight + 0.5));
    }
}
