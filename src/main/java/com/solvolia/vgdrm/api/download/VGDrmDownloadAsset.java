package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

/**
 * The VGDrmDownloadAsset interface defines actions on DRM-protected media content that
 * is downloaded from the cloud. After an asset is added to the download queue, an
 * asset object is created according to the relevant category.
 * <p>
 * The asset records the current download flow state of the asset in the cloud. When
 * the asset state is updated, a BroadcastReceiver intent is received, and the relevant
 * value passes as an extra in the intent. Media Player Applications can listen to
 * the reception of the intent. The following intent categories are supported:<br>
 * <ul>
 * <li>VGDrmDownloadAsset.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</li>
 * <li>VGDrmDownloadAsset.VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT</li>
 * <li>VGDrmDownloadAsset.VGDRM_CATEGORY_DOWNLOAD_PROGRESS</li>
 * </ul>
 * These categories are linked to relevant VGDrmDownloadAsset.VGDRM_EXTRA_DOWNLOAD_STATE
 * constants that can occur, as shown in the following table:
 * <p>
 * <table border="1" width="100%">
 * <tr>
 * <th>Broadcast Category</th>
 * <th>Extra Constant</th>
 * <th>Description</th>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_PROGRESS</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOADING]</td>
 * <td>Download in progress</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_BOOKING]</td>
 * <td>Asset in booking state</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_QUEUED]</td>
 * <td>Asset in download queued state</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_PAUSED]</td>
 * <td>DownloadAsset paused, entitlement revoked</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_COMPLETED]</td>
 * <td>Asset download completed</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_FAILED]
 * <p>
 * downloadFailureReason = [ VGDRM_FAILED_3G_CELLULAR_NETWORK_DISABLED]
 * </td>
 * <td>Device is roaming and user disabled download via 3G</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_FAILED]
 * <p>
 * downloadFailureReason = [ VGDRM_FAILED_CONNECTION_ERROR]
 * </td>
 * <td>Host server unreachable, or HTTP error, or time-out</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_FAILED]
 * <p>
 * downloadFailureReason = [ VGDRM_FAILED_INSUFFICIENT_STORAGE]
 * </td>
 * <td>Hard disk full error</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_FAILED]
 * <p>
 * downloadFailureReason = [ VGDRM_FAILED_BAD_CONTENT]
 * </td>
 * <td>Server error indicating content unavailable</td>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_STATE = [ VGDRM_DOWNLOAD_FAILED]
 * <p>
 * downloadFailureReason = [ VGDRM_FAILED_BOOKING_FAILED]
 * </td>
 * <td>Server error indicating error agent creation</td>
 * </tr>
 * </table>
 * When a paused asset gets its license back, its state can change from
 * state=[VGDRM_DOWNLOAD_PAUSED] to state=[VGDRM_DOWNLOAD_COMPLETED].
 * When this happens, the relevant intent category is sent. This category has one
 * extra associated with it, as shown in the following table:
 * </p>
 * <table border="1" width="100%">
 * <tr>
 * <th>Broadcast Category</th>
 * <th>Extra Constant</th>
 * <th>Description</th>
 * </tr>
 * <tr>
 * <td>VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT</td>
 * <td>VGDRM_EXTRA_DOWNLOAD_ASSET_OBJ</td>
 * <td>VGDrmDownloadAsset object whose state was changed from VGDRM_DOWNLOAD_PAUSED to VGDRM_DOWNLOAD_COMPLETED.</td>
 * </tr>
 * </table>
 */
public interface VGDrmDownloadAsset extends VGDrmAsset {

    /**
     * Categorizes the intent broadcast for recording the current state of a document
     * in the queue. According to the value of the
     * {@link VGDrmDownloadAsset#VGDRM_EXTRA_DOWNLOAD_STATE} extra in the intent, a
     * VGDrmDownloadAsset object can be constructed to produce the status of a
     * document.
     * <p>
     * This constant can have one of the following values:
     * <ul>
     * <li>VGDrmDownloadAsset#VGDRM_DOWNLOAD_PAUSED</li>
     * <li>VGDrmDownloadAsset#VGDRM_DOWNLOAD_QUEUED</li>
     * <li>VGDrmDownloadAsset#VGDRM_DOWNLOAD_COMPLETED</li>
     * <li>VGDrmDownloadAsset#VGDRM_DOWNLOAD_FAILED</li>
     * </ul>
     * </p>
     */
    static final String VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE";

    /**
     * Categorizes the intent broadcast for recording that a previously paused asset
     * was now completed. This intent has one parameter, specified by the
     * {@link #VGDRM_EXTRA_DOWNLOAD_ASSET_OBJ} key. The value of this key can gain
     * access to a VGDrmDownloadAsset object whose state moved to
     * VGDRM_DOWNLOAD_COMPLETED.
     */
    static final String VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT";

    /**
     * Categorizes the intent broadcast that provides information on the download
     * asset's progress.
     */

    static final String VGDRM_CATEGORY_DOWNLOAD_PROGRESS = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS";

    /**
     * Key that can gain access to a VGDrmDownloadAsset object.
     */
    static final String VGDRM_EXTRA_DOWNLOAD_ASSET_OBJ = "downloadAssetObj";

    /**
     * Key specifying the state of a downloadable asset.
     * <p>
     * This key can return one of the following values:
     * <ul>
     * <li>VGDRM_DOWNLOAD_PAUSED</li>
     * <li>VGDRM_DOWNLOAD_QUEUED</li>
     * <li>VGDRM_DOWNLOAD_COMPLETED</li>
     * <li>VGDRM_DOWNLOAD_FAILED</li>
     * </ul>
     * </p>
     */
    static final String VGDRM_EXTRA_DOWNLOAD_STATE = "downloadState";
    /**
     * Key specifying the size of a downloadable asset.
     */
    static final String VGDRM_EXTRA_ASSET_SIZE = "size";
    /**
     * Key specifying the duration of a downloadable asset.
     */
    static final String VGDRM_EXTRA_ASSET_DURATION = "duration";
    /**
     * Key specifying the available amount of data in kilo-bytes.
     */
    static final String VGDRM_EXTRA_AVAILABLE_KBYTES = "availableKBytes";
    /**
     * Key specifying the available amount of time in milliseconds.
     */
    static final String VGDRM_EXTRA_AVAILABLE_MILLISEC = "availableMilliSec";

    /**
     * States or values of a download asset
     */
    public static enum VGDrmDownloadState {
        // Undefined state
        VGDRM_INITIALIZING(-1),

        // Downloading
        VGDRM_DOWNLOADING(0),

        // Download completed
        VGDRM_DOWNLOAD_COMPLETED(1),

        // Download failed
        VGDRM_DOWNLOAD_FAILED(2),

        // Download paused
        VGDRM_DOWNLOAD_PAUSED(3),

        // Download queued
        VGDRM_DOWNLOAD_QUEUED(4),

        // Book a downloadable asset from the CMS server
        VGDRM_DOWNLOAD_BOOKING(5),

        // Booking of the downloadable asset failed
        VGDRM_DOWNLOAD_BOOKING_FAILED(6),
        // Asset was deleted
        VGDRM_DOWNLOAD_DELETED(7);

        /**
         * Holds the wire code, which is not the ordinal. VGDRM_INITIALIZING is -1 and is declared
         * first, so ordinal() is always getValue() + 1. For example, VGDRM_DOWNLOAD_FAILED has
         * ordinal 3 but code 2, so persist or send getValue(), never ordinal().
         */
        private int state;

        /**
         * Each constant passes its own code. Codes must stay unique, because getState returns the
         * first constant whose code matches.
         */
        VGDrmDownloadState(int state) {
            this.state = state;
        }

        /**
         * Returns the numeric code, for example 3 for VGDRM_DOWNLOAD_PAUSED and -1 for
         * VGDRM_INITIALIZING.
         */
        public final int getValue() {
            return this.state;
        }

        /**
         * Returns the constant name, such as "VGDRM_DOWNLOAD_QUEUED", not the numeric code. Being
         * final, no constant can override it.
         */
        public final String toString() {
            return this.name();
        }

        /**
         * Reverse lookup from a numeric code, scanning all nine constants in declaration order.
         * Valid input is -1 through 7.
         */
        public final static VGDrmDownloadState getState(int value) {
            for (VGDrmDownloadState ds : VGDrmDownloadState.values()) {
                if (ds.state == value)
                    return ds;
            }
            // Any code outside -1..7, such as 8 or -2, yields null rather than VGDRM_INITIALIZING,
            // so callers must check for null before switching on the result.
            return null;
        }
    };

    /**
     * Reasons passed to reviveLicense. Their codes 0 and 1 happen to equal their ordinals, but
     * getValue() remains the value to store or compare.
     */
    public static enum VGDrmLicenseRevivalReason {
        /**
         * Revival because the device changed authorized domains.
         */
        VGDRM_CHANGE_DOMAIN(0),

        /**
         * Revival because the user authorized extension of the license expiration.
         */
        VGDRM_EXTEND_EXPIRATION(1);

        /**
         * Numeric reason code, 0 for VGDRM_CHANGE_DOMAIN and 1 for VGDRM_EXTEND_EXPIRATION.
         */
        private int reason;

        /**
         * Codes must remain unique for the reverse lookup below to be unambiguous.
         */
        VGDrmLicenseRevivalReason(int reason) {
            this.reason = reason;
        }

        /**
         * Returns the numeric reason code, for example 1 for VGDRM_EXTEND_EXPIRATION.
         */
        public final int getValue() {
            return this.reason;
        }

        /**
         * Returns the constant name rather than the numeric code.
         */
        public final String toString() {
            return this.name();
        }

        /**
         * Maps a numeric reason back to its constant by linear scan. Only 0 and 1 match.
         */
        public final static VGDrmLicenseRevivalReason getVGDrmLicenseRevivalReasonEnumByReason(int reason) {
            for (VGDrmLicenseRevivalReason revReason : VGDrmLicenseRevivalReason.values()) {
                if (revReason.reason == reason)
                    return revReason;
            }
            // Any other code, including negatives, returns null instead of a default reason.
            return null;
        }

    };

    /**
     * @return Returns the download state of a downloadable asset. The possible states
     * include the following:
     * <ul>
     * <li>VGDRM_DOWNLOAD_PAUSED</li>
     * <li>VGDRM_DOWNLOAD_QUEUED</li>
     * <li>VGDRM_DOWNLOAD_COMPLETED</li>
     * <li>VGDRM_DOWNLOAD_FAILED</li>
     * </ul>
     */
    VGDrmDownloadState getDownloadState();

    /**
     * @return A download failure reason can be one of the following
     * VGDrmController VGDRM_FAILED_* constants:
     * <ul>
     * <li>VGDRM_FAILED_3G_CELLULAR_NETWORK_DISABLED</li>
     * <li>VGDRM_FAILED_CONNECTION_ERROR</li>
     * <li>VGDRM_FAILED_INSUFFICIENT_STORAGE</li>
     * <li>VGDRM_FAILED_BAD_CONTENT</li>
     * </ul>
     *
     * @see #getDownloadFailurePayload()
     */
    int getDownloadFailureReason();

    /**
     * @return Returns the amount of data in kilo-bytes this asset can use while playing
     * without revalidating the DRM License. To actually revalidate the DRM License,
     * {@link VGDrmDownloadAsset#reviveLicense} should be called.
     */
    long getAvailableKBytes();

    /**
     * @return Returns the amount of time in milliseconds that this asset can use while
     * playing without revalidating the DRM License. To actually revalidate the DRM
     * License, {@link VGDrmDownloadAsset#reviveLicense } should be
     * called.
     */
    long getAvailableMilliSec();

    /**
     * Revives the DRM License of an existing asset.
     *
     * @param reason - The reason for re-validating the DRM license can be one of the following:
     *               <ul>
     *               <li>VGDRM_CHANGE_DOMAIN</li>
     *               <li>VGDRM_EXTEND_EXPIRATION</li>
     *               </ul>
     * @param URL    - Non-null string containing the URL of a portal.
     */
    void reviveLicense(VGDrmLicenseRevivalReason reason, String URL);

    /**
     * Provides additional information on the reason that a download failed.
     * {@link #getDownloadFailureReason()} is expanded to yield the cause of a download
     * failure.
     *
     * @return This value can have one of the following values:
     * <ul>
     * <li>0 indicates that the download failed due to the network connection and
     * that a) the host server is unreachable, b) the connection was disrupted during
     * the download, or c) a connection time-out occurred.</li>
     * <li>1 indicates that there is insufficient hard disk space to complete the
     * download.</li>
     * <li>2 indicates that the server returned an error.</li>
     * <li>3 indicates that an error occurred in creating an agent.</li>
     * </ul>
     */
    int getDownloadFailurePayload();

}
