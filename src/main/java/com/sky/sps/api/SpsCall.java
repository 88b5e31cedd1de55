/*
 * Pairs a request object of type CALL with an optional callback for its RETURN-typed result.
 */
package com.sky.sps.api;

import androidx.annotation.Nullable;

import com.sky.sps.client.SpsCallback;

public interface SpsCall<RETURN, CALL> {

    @Nullable
    SpsCallback<RETURN> getCallback();

    CALL getCall();
}
