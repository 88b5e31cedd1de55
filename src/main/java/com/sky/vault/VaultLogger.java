/*
 * Offers debug and error logging hooks; both static methods take no arguments and do nothing.
 */
package com.sky.vault;

public final class VaultLogger {

    private static final String TAG = "VaultLogger";

    private VaultLogger() {
    }

    public static void logDebug() {
    }

    public static void logError() {
    }
}
