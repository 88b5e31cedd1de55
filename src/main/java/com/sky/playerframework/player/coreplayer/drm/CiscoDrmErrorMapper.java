/*
 * Translates the Cisco wrapper's error states and raw integer internal codes into the framework's
 * public DrmErrorCode and DrmSecureSessionErrorCode values. The is... predicates classify a
 * DRMErrorState, and each to...Code method is a switch over internal codes with a fallback value
 * for any code it does not list. The same integer can mean different things depending on which
 * translator is used, so the method must match the kind of error being reported. All members are
 * static and the class cannot be instantiated.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;

import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_COMMUNICATION_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_CONNECTION_TIMED_OUT;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_DEVICE_PROBLEM;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_DEVICE_SUSPENDED;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_DRM_SERVER_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_GENERAL_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_INTERNAL_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_NOT_INITIALIZED;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_NUM_OF_DEVICES_EXCEEDED;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_THIRD_PARTY_SERVER_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_TOKEN_NOT_FOUND;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.ACTIVATION_ERROR_WRONG_SECURITY_INFO;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.INITIALIZATION_ERROR_RESOURCE_ALLOCATION_FAILED;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.INITIALIZATION_ERROR_UNKNOWN_ERROR;
import static com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode.PLAYBACK_DRM_GENERAL_ERROR;
import static com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper.DRMErrorState.ACTIVATION_ERROR;
import static com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper.DRMErrorState.INITIALIZATION_ERROR;
import static com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper.DRMErrorState.PROXIMITY_ERROR;
import static com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper.DRMErrorState.SECURE_SESSION_ERROR;
import static com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper.DRMErrorState.TOKEN_ERROR;

/**
 * Maps Cisco errors to our public facing error codes.
 */
class CiscoDrmErrorMapper {

    /**
     * Private so the class stays a holder of static methods only.
     */
    private CiscoDrmErrorMapper() {
        // Hide constructor
    }

    /**
     * Any state other than these two returns false. error must not be null, because equals is
     * called on it.
     */
    static boolean isSecureSessionError(final CiscoDrmWrapper.DRMErrorState error) {
        return error.equals(SECURE_SESSION_ERROR) || error.equals(PROXIMITY_ERROR);
    }

    /**
     * TOKEN_ERROR is grouped with the initialization and activation states here. A null error
     * throws NullPointerException, as in the other predicates.
     */
    static boolean isInitializationOrActivationError(final CiscoDrmWrapper.DRMErrorState error) {
        return error.equals(INITIALIZATION_ERROR) || error.equals(ACTIVATION_ERROR) || error.equals(TOKEN_ERROR);
    }

    /**
     * True only for INITIALIZATION_ERROR with an internal code that is neither 0 nor the one other
     * excluded value; for example (INITIALIZATION_ERROR, 5) gives true, while
     * (INITIALIZATION_ERROR, 0) and (ACTIVATION_ERROR, 5) give false.
     */
    static boolean isUnknownInitializationError(final CiscoDrmWrapper.DRMErrorState error, final int internalError) {
        return error.equals(INITIALIZATION_ERROR) &&
                internalError != 0 &&
                internalError != 2114978302;
    }

    static DrmErrorCode toInitializationErrorCode(final int internalError) {
        // Starts at the unknown value, so every code except the single listed case, for example 0,
        // returns INITIALIZATION_ERROR_UNKNOWN_ERROR.
        DrmErrorCode error = INITIALIZATION_ERROR_UNKNOWN_ERROR;
        switch (internalError) {

            case -32505343:
                error = INITIALIZATION_ERROR_RESOURCE_ALLOCATION_FAILED;
                break;
        }
        return error;
    }

    static DrmErrorCode toActivationErrorCode(final int internalError) {
        // Starts at GENERAL_ERROR, so an unlisted code such as 42 returns
        // ACTIVATION_ERROR_GENERAL_ERROR through the default branch.
        DrmErrorCode error = ACTIVATION_ERROR_GENERAL_ERROR;
        switch (internalError) {

            // Stacked case labels share one result: both -101 and -100 give
            // ACTIVATION_ERROR_TOKEN_NOT_FOUND.
            case -101:
            case -100:
                error = ACTIVATION_ERROR_TOKEN_NOT_FOUND;
                break;
            case -32505348:
                error = ACTIVATION_ERROR_NOT_INITIALIZED;
                break;
            case -3:
                error = ACTIVATION_ERROR_GENERAL_ERROR;
                break;
            case -35651562:
                error = ACTIVATION_ERROR_DEVICE_SUSPENDED;
                break;
            case -35651582:
                error = ACTIVATION_ERROR_WRONG_SECURITY_INFO;
                break;
            case -35651579:
                error = ACTIVATION_ERROR_INTERNAL_ERROR;
                break;
            case -35651578:
                error = ACTIVATION_ERROR_COMMUNICATION_ERROR;
                break;
            case -35651577:
                error = ACTIVATION_ERROR_THIRD_PARTY_SERVER_ERROR;
                break;
            case -35651570:
                error = ACTIVATION_ERROR_DRM_SERVER_ERROR;
                break;
            case -35651580:
                error = ACTIVATION_ERROR_NUM_OF_DEVICES_EXCEEDED;
                break;
            case -35651581:
                error = ACTIVATION_ERROR_DEVICE_PROBLEM;
                break;
            // -41942875 gives CONNECTION_TIMED_OUT here but PLAYBACK_DRM_COMMUNICATION_ERROR in
            // toPlaybackErrorCode, so the same code reads differently depending on the translator
            // called.
            case -35651557:
            case -41942875:
                error = ACTIVATION_ERROR_CONNECTION_TIMED_OUT;
                break;

            // Nine codes map to SERVICE_NOT_AVAILABLE; six of them (-41942876, -41942874,
            // -41942873, -41942872, -41942870, -41942869) also appear in toPlaybackErrorCode,
            // where they give PLAYBACK_DRM_COMMUNICATION_ERROR instead.
            case -41942876:
            case -41942874:
            case -41942873:
            case -41942872:
            case -41942870:
            case -41942869:
            case -35651558:
            case -35651556:
            case -35651555:
                error = ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE;
                break;

            default:
                break;
        }
        return error;
    }

    static DrmSecureSessionErrorCode toSecureSessionErrorCode(final int internalError) {
        // Declared final with no initial value, so the compiler requires every branch, the default
        // included, to assign it exactly once; a new case must set it and break.
        final DrmSecureSessionErrorCode error;
        switch (internalError) {

            // Java rejects a duplicate case label within one switch, so each code can map to only
            // one result per method; label order does not affect the result.
            case -41942858:
            case -41942857:
            case -35651538:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_PROXIMITY_CHECK_ERROR;
                break;

            case -41942856:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_PROXIMITY_SECURITY_ERROR;
                break;

            case -41942850:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED;
                break;

            case -41942822:
            case -35651516:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_DEVICE_NOT_AUTHORIZED;
                break;

            case -35651537:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_COMMUNICATION_ERROR;
                break;

            case -35651536:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_SECURITY_ERROR;
                break;

            case -35651531:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED;
                break;

            case -35651530:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_INVALID_SESSION;
                break;

            case -35651529:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_DOMAIN_MISMATCH;
                break;

            case -35651517:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_MAX_SESSIONS_REACHED;
                break;

            // Unlike the other translators, the fallback is set here rather than up front; any
            // unlisted code, for example 0, gives SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE.
            default:
                error = DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE;
        }
        return error;
    }

    static DrmErrorCode toPlaybackErrorCode(final int internalError) {
        // Returned unchanged for any code that matches no case label below.
        DrmErrorCode error = PLAYBACK_DRM_GENERAL_ERROR;
        switch (internalError) {

            case -1115684667:
            case -41942844:
                error = DrmErrorCode.PLAYBACK_DRM_EXTERNAL_DISPLAY_BLOCKED;
                break;
            case -41942882:
                error = DrmErrorCode.PLAYBACK_DRM_LICENSE_ACQUISITION_TIMED_OUT;
                break;
            case -41942913:
                error = DrmErrorCode.PLAYBACK_DRM_USER_NOT_ACTIVATED;
                break;
            case -41942935:
                error = DrmErrorCode.PLAYBACK_DRM_SESSION_ERROR;
                break;
            // Eight codes map to PLAYBACK_DRM_COMMUNICATION_ERROR; label order does not matter,
            // since each label matches exactly one value.
            case -41942876:
            case -41942875:
            case -41942869:
            case -41942874:
            case -41942873:
            case -41942872:
            case -41942871:
            case -41942870:
                error = DrmErrorCode.PLAYBACK_DRM_COMMUNICATION_ERROR;
                break;
            // Two codes each lead to ENTITLEMENT_EXPIRED and, in the next group, to
            // USER_NOT_ENTITLED.
            case -41942916:
            case -18874363:
                error = DrmErrorCode.PLAYBACK_DRM_ENTITLEMENT_EXPIRED;
                break;
            case -41942917:
            case -18874364:
                error = DrmErrorCode.PLAYBACK_DRM_USER_NOT_ENTITLED;
                break;
            case -41942891:
                error = DrmErrorCode.PLAYBACK_DRM_DEVICE_IS_ROOTED;
                break;
            case -41942852:
                error = DrmErrorCode.PLAYBACK_DRM_COULD_NOT_VERIFY_ENTITLEMENTS;
                break;
            case -35651576:
                error = DrmErrorCode.PLAYBACK_DRM_ACTIVATION_REQUIRED;
                break;
            case -41942919:
                error = DrmErrorCode.PLAYBACK_DRM_LOCALIZATION_FAILED;
                break;
            case -41942911:
            case -41942820:
                error = DrmErrorCode.PLAYBACK_DRM_INTERNAL_ERROR;
                break;
            case -41942830:
                error = DrmErrorCode.PLAYBACK_DRM_CONTENT_REDISTRIBUTION_DEVICE_ERROR;
                break;
            case -41942829:
            case -41942853:
                error = DrmErrorCode.PLAYBACK_DRM_DEVICE_TYPE_UNAUTHORIZED;
                break;
            case -41942831:
                error = DrmErrorCode.PLAYBACK_DRM_CONTENT_REDISTRIBUTION_ERROR;
                break;
            case -41942825:
                error = DrmErrorCode.PLAYBACK_DOWNLOAD_ASSET_NOT_FOUND;
                break;
            case -41942824:
                error = DrmErrorCode.PLAYBACK_DRM_CONTENT_TRANSFER_INTERRUPTED;
                break;
            case -41942826:
                error = DrmErrorCode.PLAYBACK_DOWNLOAD_BOOKING_INTERRUPTED;
                break;
            case -37748735:
                error = DrmErrorCode.PLAYBACK_DOWNLOAD_CATALOG_NOT_AVAILABLE;
                break;
            case -41942821:
                error = DrmErrorCode.PLAYBACK_DRM_INCORRECT_ENCRYPTION;
                break;
            case -41942878:
                error = DrmErrorCode.PLAYBACK_DRM_VIEWING_NOT_ALLOWED;
                break;
            case -41942901:
                error = DrmErrorCode.PLAYBACK_DOWNLOAD_DISK_FULL;
                break;
            case -41942902:
                error = DrmErrorCode.PLAYBACK_DOWNLOAD_WRITE_FAILED;
                break;
            case -41942894:
                error = DrmErrorCode.PLAYBACK_DRM_THIRD_PARTY_SERVER_ERROR;
                break;
            case -41942893:
                error = DrmErrorCode.PLAYBACK_DRM_CONCURRENCY_ERROR;
                break;
            default:
                break;
        }
        return error;
    }
}
