/*
 * Acts as a time-based breaker on server errors. A response with status 500 or above is closed,
 * starts a silence of silenceDurationMillis on the BltApi clock, and is reported as
 * SpsServerException. While the silence lasts, calls fail with the same exception without reaching
 * the network.
 */
package com.sky.sps.network.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sky.blt.BltApi;
import com.sky.sps.network.exception.SpsServerException;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SpsNetworkSilenceInterceptor implements Interceptor {

    private final int silenceDurationMillis;
    /**
     * volatile so that a silence started on one OkHttp thread is seen by calls on other threads;
     * it starts at 0, so nothing is silenced until the first error.
     */
    private volatile long    silencedUntilMillis;

    private final BltApi bltApi;


    public SpsNetworkSilenceInterceptor(int silenceDurationMillis, BltApi bltApi) {
        this.silenceDurationMillis = silenceDurationMillis;
        this.bltApi = bltApi;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        if (isSilenced()) {
            throw new SpsServerException();
        }

        Response response = chain.proceed(chain.request());

        if (response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // Closed because it is not returned, which frees its connection.
            response.close();
            startSilence();
            throw new SpsServerException();
        }

        return response;
    }

    @VisibleForTesting
    private void startSilence() {
        // Example: clock 10000 and duration 5000 give 15000, and calls fail while the clock reads
        // below 15000.
        this.silencedUntilMillis = bltApi.getUniversalTimeMillis() + silenceDurationMillis;
    }

    @VisibleForTesting
    private boolean isSilenced() {
        return silencedUntilMillis > bltApi.getUniversalTimeMillis();
    }
}
