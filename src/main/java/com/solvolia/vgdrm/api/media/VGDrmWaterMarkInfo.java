package com.solvolia.vgdrm.api.media;

import java.io.Serializable;

/**
 * This interface holds Water mark information
 */
public interface VGDrmWaterMarkInfo extends Serializable {
    /** Water marking action : Show or Removing the watermark */
    public static enum VGDrmAction {
        /**
         * Valid codes are -1, 1 and 2; 0 belongs to no action. Ordinals are 0, 1 and 2, so only
         * VGDRM_SHOW has matching ordinal and code.
         */
        VGDRM_UNKNOWN(-1), 
        VGDRM_SHOW(1), 
        VGDRM_REMOVE(2);

        /**
         * Numeric action code, which is the value the reverse lookup compares against.
         */
        private int action;

        VGDrmAction(int action) {
            this.action = action;
        }

        /**
         * Returns the numeric action, for example 2 for VGDRM_REMOVE.
         */
        public final int getValue() {
            return this.action;
        }

        /**
         * Returns the constant name rather than the numeric code.
         */
        public final String toString() {
            return this.name();
        }

        /**
         * Reverse lookup from a numeric action. A code of 0, or any code other than -1, 1 or 2,
         * returns null rather than VGDRM_UNKNOWN, so callers must check for null.
         */
        public final static VGDrmAction getVGDrmActionEnumByAction(int value) {
            for (VGDrmAction a : VGDrmAction.values()) {
                if (a.action == value)
                    return a;
            }
            return null;
        }
    };

    /**
     * Action intent Category.
     */
    static final String VGDRM_CATEGORY_WATER_MARK_INFO_AVAILABLE = "com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_WATER_MARK_INFO_AVAILABLE";

    /**
     * Broadcast intent parameter key
     */
    static final String VGDRM_EXTRA_WATER_MARK_INFORMATION = "vgdrmExtraWaterMarkInformation";

    /**
     * Broadcast intent parameter key 
     */
    static final String VGDRM_EXTRA_WATER_MARK_ACTION = "vgdrmExtraWaterMarkAction";

    /** @return The {@link VGDrmViewingSession} that this Action refers to */
    VGDrmViewingSession getViewingSession();

    /**
     * @return Water mark data that needs to be overlaid on the video
     */
    byte[] getImage();

    /** @return The Transparency value of the water mark/image */
    int getAlpha();

    /**
     * @return Height of the image provided
     */
    int getImageHeight();

    /**
     * @return Width of the image provided
     */
    int getImageWidth();

}
