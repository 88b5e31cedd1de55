package com.sky.sps.account;

/**
 * Keys of the values the library keeps in the vault.
 */
public enum AccountManagerKeys {
    SERVER_URL,
    NETWORK_SILENCE_TIMEOUT,
    WEB_TOKEN,
    OTT_TOKEN,
    CLIENT_DEVICE_ID,
    DRM_DEVICE_ID,
    OFFLINE_PIN,
    OFFLINE_PIN_LEVEL,
    OFFLINE_PIN_SET_UP,
    PERSONA_ID
}
