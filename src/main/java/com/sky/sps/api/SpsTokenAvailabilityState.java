/*
 * Token availability: OK, no OTT token, one pending, or none.
 */
package com.sky.sps.api;

public enum SpsTokenAvailabilityState {
    OK, NO_OTT_TOKEN, OTT_TOKEN_REQUEST_PENDING, NO_TOKENS
}
