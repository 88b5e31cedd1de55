/*
 * Lazily created, process-wide clock. Every static accessor is synchronized on the class, so
 * creation and reads see the same instance across threads.
 */
package com.sky.blt;

import android.content.Context;

/**
 * Process-wide BltApi: created once by getOrCreateApi, then handed out by getApi.
 */
public final class BltLibrary implements BltApi {

    private static BltLibrary instance;

    private BltLibrary() {
    }

    public static synchronized boolean isInitialised() {
        return instance != null;
    }

    /**
     * Returns null until getOrCreateApi has run once.
     */
    public static synchronized BltApi getApi() {
        return instance;
    }

    public static synchronized BltApi getOrCreateApi(Context context, Long sessionTimeoutMs) {
        if (instance == null) {
            instance = new BltLibrary();
        }
        return instance;
    }

    @Override
    public long getUniversalTimeMillis() {
        // Device wall-clock time, so it shifts if the system time is changed.
        return System.currentTimeMillis();
    }
}
