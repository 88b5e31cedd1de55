package com.solvolia.vgdrm.api.media;

import java.io.Serializable;

/**
 * A piece of subtitle that should be displayed.
 */
public interface VGDrmSubtitle extends Serializable {

    /**
     * Enum that defines the supported Subtitle types
     */
    public static enum VGDrmSubtitleType{
        /**
         * Web Video Text Tracks
         */
        VGDRM_SUBTITLE_TYPE_WEBVTT(0),
         /**
         * SMPTE-TT
         */
        VGDRM_SUBTITLE_TYPE_SMPTETT(1),
            /**
             * Unknown
             */
        VGDRM_SUBTITLE_TYPE_UNKNOWN(-1);

        /**
         * VGDRM_SUBTITLE_TYPE_UNKNOWN is declared last with code -1, so its ordinal is 2 while its
         * value is -1. Compare getValue(), not ordinal().
         */
        private int value;

        /**
         * Codes must stay distinct so that getValue() identifies a single type.
         */
        VGDrmSubtitleType(int value) {
            this.value = value;
        }

        /**
         * Returns the numeric type: 0 for WebVTT, 1 for SMPTE-TT and -1 for unknown.
         */
        public final int getValue()
        {
            return this.value;
        }
    }


    /**
     * Action intent Category.
     */
    static final String VGDRM_CATEGORY_SUBTITLE_ARRIVAL = "com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_SUBTITLE_ARRIVAL";

    /**
     * Broadcast intent parameter key
     */
    static final String VGDRM_EXTRA_SUBTITLE_OBJECT = "vgdrmExtraSubtitleObject";

    /**
     * @return The {@link VGDrmViewingSession} that this Subtitle refers to
     */
    public VGDrmViewingSession getViewingSession();



    /**
     * @return The Timestamp relative to the content start
     */
    public String getSubtitleTimeStamp();

    /**
     * @return The Subtitle data to be displayed. The {@link #getSubtitleType()} defines its format.
     */
    public byte[] getSubtitleData();


    /**
     * @return Subtitle type
     */
    public VGDrmSubtitleType getSubtitleType();
}
