/*
 * Retries a request after an IOException up to maxRetries more times, returning the first response
 * obtained and otherwise rethrowing the most recent exception. Responses with error status codes
 * are returned as they are; only a thrown IOException causes a retry.
 */
package com.sky.sps.network.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SpsRetryInterceptor implements Interceptor {
    private final int maxRetries;

    public SpsRetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {

            return chain.proceed(chain.request());

        } catch (IOException ex) {
            IOException latestException = ex;
            Response response = null;
            boolean success = false;
            int retryCount = 0;

            // With maxRetries 2, the request is tried at most three times in all; with 0 or below,
            // the first exception is rethrown at once.
            while (retryCount < maxRetries) {
                try {
                    response = chain.proceed(chain.request());
                    success = true;
                    break;
                } catch (IOException e) {
                    latestException = e;
                    retryCount++;
                }
            }

            if (success) {
                return response;
            } else {
                throw latestException;
            }
        }
    }
}
