/*
 * Checked exception carrying a DRM error code and a numeric third-party error code. Both codes are
 * also folded into the message text, so a third-party code of 42 gives a message ending in
 * "thirdPartyErrorCode: 42".
 */
package com.sky.playerbridge.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;

public class DrmActivationException extends Exception {
    private DrmErrorCode errorCode;
    private int thirdPartyErrorCode;

    private DrmActivationException(DrmErrorCode ciscoDrmErrorCode, int thirdPartyErrorCode) {
        super("DrmActivationError error: " + ciscoDrmErrorCode + " thirdPartyErrorCode: " + thirdPartyErrorCode);
        this.errorCode = ciscoDrmErrorCode;
        this.thirdPartyErrorCode = thirdPartyErrorCode;
    }

    private DrmErrorCode getErrorCode() {
        return errorCode;
    }

    private int getThirdPartyErrorCode() {
        return thirdPartyErrorCode;
    }
}
