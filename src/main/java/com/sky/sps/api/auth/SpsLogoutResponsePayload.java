package com.sky.sps.api.auth;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsLogoutResponsePayload {
}
