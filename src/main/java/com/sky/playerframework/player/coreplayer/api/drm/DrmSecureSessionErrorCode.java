package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * The errors which could occur during the secure session.
 */
public enum DrmSecureSessionErrorCode {

    /**
     * Secure session cannot be opened or continued
     */
    SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE,

    /**
     * A communication error occurred
     */
    SECURE_SESSION_ERROR_COMMUNICATION_ERROR,

    /**
     * A security error occurred
     */
    SECURE_SESSION_ERROR_SECURITY_ERROR,

    /**
     * Peer device has not been registered using COP
     */
    SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED,

    /**
     * Peer does not belong to the same home domain
     */
    SECURE_SESSION_ERROR_DOMAIN_MISMATCH,

    /**
     * Secure session is invalid and cannot be used
     */
    SECURE_SESSION_ERROR_INVALID_SESSION,

    /**
     * Maximum concurrent COP secure sessions are reached
     */
    SECURE_SESSION_ERROR_MAX_SESSIONS_REACHED,

    /**
     * Known existing negative entitlement for peer device
     */
    SECURE_SESSION_ERROR_DEVICE_NOT_AUTHORIZED,

    /**
     * Peer device has not provided its proximity details to the discovery server
     */
    SECURE_SESSION_PROXIMITY_CHECK_ERROR,

    /**
     * Peer device has failed due to an unknown error on the discovery server
     */
    SECURE_SESSION_PROXIMITY_SECURITY_ERROR,

    /**
     * Peer device has not been registered during the activation process
     */
    SECURE_SESSION_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED
}
