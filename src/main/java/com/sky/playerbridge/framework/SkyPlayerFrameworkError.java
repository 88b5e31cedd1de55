/*
 * Carries an error code, a message and a fatal flag, and offers shared ready-made instances for
 * common failures. It also converts itself into a React Native map for the JavaScript side.
 */
package com.sky.playerbridge.framework;

import androidx.annotation.VisibleForTesting;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class SkyPlayerFrameworkError {

    @VisibleForTesting
    public String code;
    @VisibleForTesting
    public String message;
    @VisibleForTesting
    public Boolean fatal;

    /**
     * The two-argument form marks the error fatal, so all four shared instances below are fatal.
     */
    public SkyPlayerFrameworkError(String code, String message) {
        this(code, message, true);
    }

    public SkyPlayerFrameworkError(String code, String message, Boolean fatal) {
        this.code = code;
        this.message = message;
        this.fatal = fatal;
    }

    public static SkyPlayerFrameworkError initRequiredError = new SkyPlayerFrameworkError("SPF.INIT_REQUIRED", "You must initialise the framework (this should've been handled in JS! Something is wrong!)");

    public static SkyPlayerFrameworkError unknownPlayerError = new SkyPlayerFrameworkError("-3", "Unknown player playback error");

    public static SkyPlayerFrameworkError unknownDrmError = new SkyPlayerFrameworkError("DRM_ERROR", "Unknown DRM error");

    public static SkyPlayerFrameworkError noExternalScreenError = new SkyPlayerFrameworkError("NO_EXTERNAL_SCREEN", "Streaming to an external screen is not allowed");

    /**
     * Builds a fresh map on each call and writes the flag under the key isFatal, not fatal. fatal
     * must be non-null, because putBoolean takes a primitive.
     */
    public final WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("code", this.code);
        map.putString("message", this.message);
        map.putBoolean("isFatal", this.fatal);

        return map;
    }
}
