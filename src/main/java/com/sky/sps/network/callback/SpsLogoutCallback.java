/*
 * Reports onAuthSuccess whether the logout request succeeds or fails, ignoring both payload and
 * error.
 */
package com.sky.sps.network.callback;

import com.sky.sps.api.SpsAuthCallback;
import com.sky.sps.api.SpsRequestHandler;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.errors.SpsError;

public class SpsLogoutCallback implements com.sky.sps.client.SpsCallback<SpsLogoutResponsePayload> {

    private SpsAuthCallback authCallback;

    /**
     * Stored as SpsAuthCallback, although the constructor takes an SpsRequestHandler.
     */
    public SpsLogoutCallback(SpsRequestHandler authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public final void onSuccess(SpsLogoutResponsePayload spsLogoutResponsePayload) {
        logout();
    }

    @Override
    public final void onError(SpsError spsError) {
        logout();
    }

    private void logout() {
        authCallback.onAuthSuccess();
    }
}
