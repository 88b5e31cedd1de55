package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import java.io.Serializable;

/**
 * The VGDrmDownloader interface defines operations on downloaded DRM-protected media
 * content.
 * <p>
 * The VGDrmDownloader manages the download queue that handles downloading of assets.
 * An application can query for the download queue and control the state of the queue.
 * </p>
 * <p>
 * The following changes in the queue state are broadcast by the Intent category
 * VGDrmDownloader#VGDRM_CATEGORY_DOWNLOAD_QUEUE_STATE_CHANGED. It has two possible
 * states:
 * <ul>
 * <li>VGDRM_ACTIVE indicates that the download queue is enabled.</li>
 * <li>VGDRM_SUSPENDED indicates that the download queue is disabled.</li>
 * </ul>
 * When the queue is suspended, it has a suspension reason. This reason can be one
 * of the following:
 * <ul>
 * <li>VGDRM_DISABLED_BY_API indicates that the queue was disabled through an API
 * call.</li>
 * <li>VGDRM_INSUFFICIENT_STORAGE indicates that the queue was automatically disabled
 * because of insufficient storage.</li>
 * <li>VGDRM_NETWORK_NOT_AVAILABLE indicates that the queue was disabled because
 * network was unavailable.</li>
 * <li>VGDRM_3G_DISABLED indicates that the device was on a 3G network
 * and due to user settings, downloads through a 3G network are disabled.</li>
 * <li>VGDRM_INSUFFICIENT_POWER indicates that downloads are disabled because of
 * insufficient power.</li>
 * <li>VGDRM_DOWNLOAD_WHILE_STREAMING_NOT_ALLOWED indicates that a user cannot
 * download when a streaming session is active.</li>
 * <li>VGDRM_DRM_NOT_READY indicates that the DRM is not ready.</li>
 * </ul>
 * </p>
 */
public interface VGDrmDownloader {

    /**
     * States of the download queue.
     */
    public static enum VGDrmQueueState implements Serializable {
        /**
         * This state indicates that DRM-protected media assets can be downloaded from
         * the portal.
         */
        VGDRM_ACTIVE(0),

        /**
         * This state indicates that downloads are blocked and cannot be performed.
         */
        VGDRM_SUSPENDED(1);

        /**
         * Numeric queue state: 0 for VGDRM_ACTIVE and 1 for VGDRM_SUSPENDED. These match the
         * ordinals, but getValue() is the code to use.
         */
        private int state;

        VGDrmQueueState(int state) {
            this.state = state;
        }

        /**
         * Returns the numeric state code, for example 1 for VGDRM_SUSPENDED.
         */
        public final int getValue() {
            return this.state;
        }

        /**
         * Returns the constant name, not the numeric code.
         */
        public final String toString() {
            return this.name();
        }

        /**
         * Reverse lookup from a numeric queue state. Only 0 and 1 match; any other value returns
         * null, so callers must check for null.
         */
        public final static VGDrmQueueState getVGDrmQueueStateEnumByState(int state) {
            for (VGDrmQueueState queueState : VGDrmQueueState.values()) {
                if (queueState.state == state)
                    return queueState;
            }
            return null;
        }
    };

    /**
     * Reasons to interrupt the download queue.
     */

    public static enum VGDrmQueueSuspendReason implements Serializable {
        /**
         * -1 is a placeholder code and does not appear in the listed suspend reasons. Because it
         * is declared first, every ordinal here is one more than its code.
         */
        VGDRM_UNDEFINED(-1),
        VGDRM_DISABLED_BY_API(0),
        VGDRM_INSUFFICIENT_STORAGE(1),
        VGDRM_NETWORK_NOT_AVAILABLE(2),
        VGDRM_3G_DISABLED(3),
        VGDRM_INSUFFICIENT_POWER(4),
        VGDRM_DOWNLOAD_WHILE_STREAMING_NOT_ALLOWED(5),
        VGDRM_DRM_NOT_READY(6);

        /**
         * Numeric reason code, which is what the lookup below compares against; ordinals are never
         * used.
         */
        private int reason;

        VGDrmQueueSuspendReason(int reason) {
            this.reason = reason;
        }

        public final int getValue() {
            return this.reason;
        }

        public final String toString() {
            return this.name();
        }

        /**
         * Reverse lookup from a numeric suspend reason. Valid codes are -1 through 6; anything
         * else returns null rather than VGDRM_UNDEFINED.
         */
        public final static VGDrmQueueSuspendReason getVGDrmQueueSuspendReasonEnumByReason(int reason) {
            for (VGDrmQueueSuspendReason suspReason : VGDrmQueueSuspendReason.values()) {
                if (suspReason.reason == reason)
                    return suspReason;
            }
            return null;
        }

    };

    /**
     * Broadcast intent category.
     */
    static final String VGDRM_CATEGORY_DOWNLOAD_QUEUE_STATE_CHANGED = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_QUEUE_STATE_CHANGED";

    /**
     * Specifies the state of a download queue.
     */
    static final String VGDRM_EXTRA_DOWNLOAD_QUEUE_STATE = "downloadQueueState";

    /**
     * Specifies a reason to suspend a download queue.
     * <p>
     * This key can have one of the following values:
     * </p>
     * <ul>
     * <li>VGDRM_DISABLED_BY_API</li>
     * <li>VGDRM_INSUFFICIENT_STORAGE</li>
     * <li>VGDRM_NETWORK_NOT_AVAILABLE</li>
     * <li>VGDRM_3G_DISABLED</li>
     * <li>VGDRM_INSUFFICIENT_POWER</li>
     * <li>VGDRM_DOWNLOAD_WHILE_STREAMING_NOT_ALLOWED</li>
     * <li>VGDRM_DRM_NOT_READY</li>
     * </ul>
     */
    static final String VGDRM_EXTRA_DOWNLOAD_QUEUE_SUSPEND_REASON = "downloadQueueSuspendReason";

    /**
     * Specifies whether the download queue is a OTT or a HomeNetwork download queue.
     */
    static final String VGDRM_EXTRA_DOWNLOAD_QUEUE_TYPE = "downloadQueueType";

    /**
     * @return Returns the number of entries in the downloads queue.
     */
    int getTotalOfDownloadRequests();

    /**
     * Adds a VGDrmDownloadRequest object to the download queue for
     * downloading an entry.
     *
     * @param downloadRequest The VGDrmDownloadRequest object to be added.
     * @return Returns the VGDrmDownloadAsset object corresponding to the download
     * request.
     */
    VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest downloadRequest);

    /**
     * Populates a VGDrmAssetList object with VGDrmDownloadAsset objects with an
     * amount of entries as specified by the relevant parameters.
     *
     * @param fromIndex The start position for defining the range of entries in the
     *                  download queue accessed by the VGDrmAssetList object.
     * @param maxRange  The maximum range of entries in the download queue accessed
     *                  by the VGDrmAssetList object.
     * @return VGDrmAssetList An object that contains each entry in the download
     * queue.
     */
    VGDrmAssetList createAssetList(int fromIndex, int maxRange);

}
