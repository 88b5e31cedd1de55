/*
 * Two device type constants, TABLET and MOBILE; no fields or methods.
 */
package com.sky.sps.api.play.payload;

public enum SpsDeviceType {
    TABLET, MOBILE
}
