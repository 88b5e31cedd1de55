package com.sky.sps.api;

import com.sky.sps.errors.SpsError;

/**
 * Reports a finished call with its typed response body and token, or reports the call with an
 * SpsError.
 */
public interface SpsOrchestratorCallback {

    <T> void onCallSuccess(SpsCall<T, ?> call, T responseBody, String token);

    void onCallError(SpsCall call, SpsError error);
}
