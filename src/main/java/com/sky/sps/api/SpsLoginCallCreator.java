/*
 * Builds a login call that pairs the request payload with a login callback but does not run it, so
 * the caller chooses how to dispatch it.
 */
package com.sky.sps.api;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.network.callback.SpsLoginCallback;

public interface SpsLoginCallCreator {

    SpsCall<SpsLoginResponsePayload, ?> createLoginCall(SpsLoginRequestPayload loginRequestPayload, SpsLoginCallback callback);
}
