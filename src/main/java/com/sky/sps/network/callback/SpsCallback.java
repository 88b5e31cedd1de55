/*
 * Adapts Retrofit's callback to an SpsOrchestratorCallback, always reporting the SpsCall given at
 * construction rather than Retrofit's own Call. A 2xx response forwards its body together with the
 * x-skyott-usertoken header. A non-2xx response turns its error body into text, which the error
 * parser reads along with the status code. A transport failure is logged and then mapped to an
 * SpsError by its exception type.
 */
package com.sky.sps.network.callback;

import androidx.annotation.NonNull;

import com.sky.sps.api.SpsCall;
import com.sky.sps.api.SpsCallRetrofit;
import com.sky.sps.api.SpsOrchestratorCallback;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.network.exception.SpsInvalidSignatureException;
import com.sky.sps.network.exception.SpsServerException;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.SpsLogger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit callback
 */

public class SpsCallback<T> implements Callback<T> {

    /**
     * Declared as SpsCall, but the constructor takes an SpsCallRetrofit; it is what every
     * orchestrator callback receives.
     */
    private final SpsCall call;
    private final SpsErrorParser errorParser;
    private final OkHttpUtils okHttpUtils;
    private final SpsOrchestratorCallback orchestratorCallback;

    public SpsCallback(SpsCallRetrofit call, SpsErrorParser errorParser, OkHttpUtils okHttpUtils, SpsOrchestratorCallback orchestratorCallback) {
        this.call = call;
        this.errorParser = errorParser;
        this.okHttpUtils = okHttpUtils;
        this.orchestratorCallback = orchestratorCallback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dispatchResponse(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dispatchFailure(t);
    }

    private void dispatchResponse(@NonNull final Response<T> response) {
        if (response.isSuccessful()) {
            // OkHttp returns null for a missing header, so success can be reported with a null
            // token.
            final String userToken = response.headers().get("x-skyott-usertoken");
            orchestratorCallback.onCallSuccess(call, response.body(), userToken);
        } else {
            orchestratorCallback.onCallError(call, errorParser.parseError(OkHttpUtils.responseBodyToString(response.errorBody()), response.code()));
        }
    }

    private void dispatchFailure(@NonNull final Throwable throwable) {
        SpsLogger.LOGGER.logAsync(throwable.getLocalizedMessage());
        orchestratorCallback.onCallError(call, mapError(throwable));
    }

    private SpsError mapError(@NonNull Throwable throwable) {
        SpsError error;
        // The two specific checks sit inside the IOException branch, so they match only when the
        // throwable is also an IOException. Any other IOException becomes a network error, and any
        // throwable that is not an IOException becomes a library error.
        if (throwable instanceof IOException) {
            if (throwable instanceof SpsInvalidSignatureException) {
                error = errorParser.newServerError("SIGNATURE_VALIDATION_ERROR");
            } else if (throwable instanceof SpsServerException) {
                error = errorParser.newServerError("SERVICE_UNAVAILABLE");
            } else {
                error = errorParser.newNetworkError();
            }
        } else {
            error = errorParser.newLibraryError("LIBRARY_ERROR");
        }
        return error;
    }
}
