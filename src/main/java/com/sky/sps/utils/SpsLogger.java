/*
 * Single-instance enum that queues log messages on a background thread once a SkyLog delegate has
 * been registered through SpsLogDelegate; without one, logAsync drops the message.
 */
package com.sky.sps.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum SpsLogger {

    LOGGER;

    private Executor executor;
    private static SpsLogDelegate delegate = new SpsLogDelegate();

    public final void logAsync(final String message) {

        final boolean ready = ensureExecutor();
        if (ready) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    printLog(message);
                }
            });
        }
    }

    static void printLog(final String message) {

        // The formatted line is built but not written anywhere.
        new StringBuilder("> ").append(message);
    }

    /**
     * Synchronized so concurrent first calls create one single-thread executor, which then runs
     * messages in submission order; it is created lazily on the first call after a delegate is
     * set.
     */
    private synchronized boolean ensureExecutor() {
        if (SpsLogDelegate.isDelegateSet()) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            return true;
        }
        return false;
    }
}
