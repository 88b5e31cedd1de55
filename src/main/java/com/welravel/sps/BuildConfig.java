package com.welravel.sps;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Build values of the service client library.
 */
public final class BuildConfig {
    public static final HttpLoggingInterceptor.Level OKHTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    private BuildConfig() {
    }
}
