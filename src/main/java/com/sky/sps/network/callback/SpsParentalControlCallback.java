/*
 * Wraps another callback for parental-control responses. On success it first stores the rating,
 * hashed PIN and last-modified date as the account's offline PIN, then forwards the same payload.
 * Errors pass through unchanged.
 */
package com.sky.sps.network.callback;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.errors.SpsError;

/**
 * SpsCallback implementation for SpsParentalControlResponsePayload.
 **/

public class SpsParentalControlCallback implements com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> {


    private SpsAccountManager accountManager;
    private final com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> callback;


    public SpsParentalControlCallback(SpsAccountManager accountManager, com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> callback) {
        this.callback = callback;
        this.accountManager = accountManager;
    }


    @Override
    public final void onSuccess(SpsParentalControlResponsePayload spsParentalControlResponsePayload) {
        handleParentalControlSuccess(spsParentalControlResponsePayload);
    }

    @Override
    public final void onError(SpsError spsError) {
        callback.onError(spsError);
    }

    private void handleParentalControlSuccess(SpsParentalControlResponsePayload spsParentalControlResponsePayload) {
        // Runs before the wrapped onSuccess, so that listener sees the offline PIN already stored.
        // The payload is dereferenced without a check, so it must be non-null here.
        accountManager.setOfflinePin(spsParentalControlResponsePayload.getRating(), spsParentalControlResponsePayload.getHashedPin(), spsParentalControlResponsePayload.getLastModifiedDate());
        callback.onSuccess(spsParentalControlResponsePayload);
    }
}
