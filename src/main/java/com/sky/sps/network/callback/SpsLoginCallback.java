/*
 * Turns a login result into SpsAuthCallback events. A payload with a non-empty user token goes to
 * onTokenReceived. A null payload or an empty token is reported as an UNEXPECTED_RESPONSE server
 * error. Errors are split into auth failures or auth errors by their message.
 */
package com.sky.sps.network.callback;

import com.sky.sps.api.SpsAuthCallback;
import com.sky.sps.api.SpsRequestHandler;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

/**
 * SpsCallback implementation for SpsLoginResponsePayload.
 **/

public class SpsLoginCallback implements com.sky.sps.client.SpsCallback<SpsLoginResponsePayload> {

    /**
     * Stored as SpsAuthCallback, although the constructor takes an SpsRequestHandler.
     */
    private SpsAuthCallback authCallback;
    private SpsErrorParser errorParser;

    public SpsLoginCallback(SpsRequestHandler authCallback, SpsErrorParser errorParser) {
        this.authCallback = authCallback;
        this.errorParser = errorParser;
    }

    @Override
    public final void onSuccess(SpsLoginResponsePayload spsLoginResponsePayload) {
        handleLoginSuccess(spsLoginResponsePayload);
    }

    @Override
    public final void onError(SpsError spsError) {
        SpsLogger.LOGGER.logAsync("LOGIN onError");
        // Only the exact message "OVP_00200" counts as an auth failure; the message is
        // dereferenced, so it must be non-null.
        if (spsError.getMessage().equals("OVP_00200")) {
            authCallback.onAuthFailure(spsError);
        } else {
            authCallback.onAuthError(spsError);
        }
    }

    private void handleLoginSuccess(SpsLoginResponsePayload spsLoginResponsePayload) {
        SpsLogger.LOGGER.logAsync("LOGIN onSuccess");
        if (spsLoginResponsePayload != null && TextUtils.isNotEmpty(spsLoginResponsePayload.getUserToken())) {
            authCallback.onTokenReceived(spsLoginResponsePayload.getUserToken());
        } else {
            authCallback.onAuthError(errorParser.newServerError("UNEXPECTED_RESPONSE"));
        }
    }
}
