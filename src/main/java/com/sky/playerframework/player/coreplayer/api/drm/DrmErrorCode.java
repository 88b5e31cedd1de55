package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * The enum with all the error codes the Cisco DRM API may provide.
 */
public enum DrmErrorCode {
    /**
     * An unknown initiatisation error occurred
     */
    INITIALIZATION_ERROR_UNKNOWN_ERROR,

    /**
     * Resource allocation error
     */
    INITIALIZATION_ERROR_RESOURCE_ALLOCATION_FAILED,

    /**
     * A device related problem occurred
     */
    ACTIVATION_ERROR_DEVICE_PROBLEM,

    /**
     * An internal DRM error occurred
     */
    ACTIVATION_ERROR_INTERNAL_ERROR,

    /**
     * A server error occurred
     */
    ACTIVATION_ERROR_DRM_SERVER_ERROR,

    /**
     * A communication error occurred
     */
    ACTIVATION_ERROR_COMMUNICATION_ERROR,

    /**
     * The device is suspended
     */
    ACTIVATION_ERROR_DEVICE_SUSPENDED,

    /**
     * Wrong security information has been used for activation
     */
    ACTIVATION_ERROR_WRONG_SECURITY_INFO,

    /**
     * Too many devices are attached to this domain
     */
    ACTIVATION_ERROR_NUM_OF_DEVICES_EXCEEDED,

    /**
     * An error originating from the 3rd party server
     */
    ACTIVATION_ERROR_THIRD_PARTY_SERVER_ERROR,

    /**
     * A general error
     */
    ACTIVATION_ERROR_GENERAL_ERROR,

    /**
     * The connection has timed out
     */
    ACTIVATION_ERROR_CONNECTION_TIMED_OUT,

    /**
     * Called when activation or deactivation process is launched before initialization is finished
     */
    ACTIVATION_ERROR_NOT_INITIALIZED,

    /**
     * Called when the activation server cannot process the activation request
     */
    ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE,

    /**
     * Called during OTT activation in case when there is no OTT token pushed to the tool before activation.
     */
    ACTIVATION_ERROR_TOKEN_NOT_FOUND,

    /**
     * A general playback error
     */
    PLAYBACK_DRM_GENERAL_ERROR,

    /**
     * An external display device is in use that is blocked by the content provider
     */
    PLAYBACK_DRM_EXTERNAL_DISPLAY_BLOCKED,

    /**
     * An error occurred during content redistribution to a destination device
     */
    PLAYBACK_DRM_CONTENT_REDISTRIBUTION_DEVICE_ERROR,

    /**
     * An error occurred during content redistribution
     */
    PLAYBACK_DRM_CONTENT_REDISTRIBUTION_ERROR,

    /**
     * Playback error for an interrupted content transfer, listed with the redistribution errors.
     */
    PLAYBACK_DRM_CONTENT_TRANSFER_INTERRUPTED,

    /**
     * A session error occurred
     */
    PLAYBACK_DRM_SESSION_ERROR,

    /**
     * Content localization failed
     */
    PLAYBACK_DRM_LOCALIZATION_FAILED,

    /**
     * Incorrect media decoding was requested
     */
    PLAYBACK_DRM_INCORRECT_ENCRYPTION,

    /**
     * The user is not entitled to view the content
     */
    PLAYBACK_DRM_USER_NOT_ENTITLED,

    /**
     * User entitlement for viewing the content expired
     */
    PLAYBACK_DRM_ENTITLEMENT_EXPIRED,

    /**
     * The user is not activated
     */
    PLAYBACK_DRM_USER_NOT_ACTIVATED,

    /**
     * A third party server error occurred
     */
    PLAYBACK_DRM_THIRD_PARTY_SERVER_ERROR,

    /**
     * A concurrency error occurred
     */
    PLAYBACK_DRM_CONCURRENCY_ERROR,

    /**
     * Playback error for license acquisition running out of time, kept apart from the connection
     * time-out used during activation.
     */
    PLAYBACK_DRM_LICENSE_ACQUISITION_TIMED_OUT,

    /**
     * Playback is refused for this content; a separate constant from
     * PLAYBACK_DRM_USER_NOT_ENTITLED.
     */
    PLAYBACK_DRM_VIEWING_NOT_ALLOWED,

    /**
     * Could not verify user entitlement
     */
    PLAYBACK_DRM_COULD_NOT_VERIFY_ENTITLEMENTS,

    /**
     * The device is not authorized for this type of content
     */
    PLAYBACK_DRM_DEVICE_TYPE_UNAUTHORIZED,

    /**
     * User activation is required
     */
    PLAYBACK_DRM_ACTIVATION_REQUIRED,

    /**
     * The device is rooted
     */
    PLAYBACK_DRM_DEVICE_IS_ROOTED,

    /**
     * An internal DRM error
     */
    PLAYBACK_DRM_INTERNAL_ERROR,

    /**
     * A communication error occurred
     */
    PLAYBACK_DRM_COMMUNICATION_ERROR,

    /**
     * The PLAYBACK_DOWNLOAD_ constants report download failures and close the enum. Appending new
     * constants after them keeps every existing ordinal() value; reordering changes them.
     */
    PLAYBACK_DOWNLOAD_WRITE_FAILED,

    /**
     * Write failure caused by lack of disk space, reported apart from the general write failure
     * above.
     */
    PLAYBACK_DOWNLOAD_DISK_FULL,

    PLAYBACK_DOWNLOAD_ASSET_NOT_FOUND,

    PLAYBACK_DOWNLOAD_CATALOG_NOT_AVAILABLE,

    PLAYBACK_DOWNLOAD_BOOKING_INTERRUPTED
}
