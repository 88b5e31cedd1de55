/*
 * Two third-party constants; the enum has no fields or methods.
 */
package com.sky.sps.api.play.payload;

public enum SpsThirdParty {
    COMSCORE, CONVIVA
}
