/*
 * Fetches the public and private key strings from native code in the "vault" library, passing the
 * stored Context into each native call. The static initializer loads the library when the class is
 * first initialised. On Dalvik or ART a load failure is rethrown, so the class cannot be used
 * without the library; on any other runtime the failure is ignored and the first native call
 * throws UnsatisfiedLinkError instead.
 */
package com.sky.vault.cipher;

import android.content.Context;

import com.sky.vault.VaultLogger;

import java.util.Locale;

public class KeyManager {

    private static final String LIBRARY_NAME = "vault";

    static {
        // Runs once, before any constructor or static call. The UnsatisfiedLinkError rethrown here
        // is an Error, so it propagates unwrapped, and later uses of the class then fail with
        // NoClassDefFoundError.
        try {
            System.loadLibrary("vault");
        } catch (final UnsatisfiedLinkError e) {
            final String runtime = System.getProperty("java.vm.name");
            // If java.vm.name is null, equalsIgnoreCase returns false and toUpperCase throws
            // NullPointerException, which fails class initialisation.
            if ("Dalvik".equalsIgnoreCase(runtime) ||
                    runtime.toUpperCase(Locale.getDefault()).startsWith("ART")) {
                throw e;
            }

            final StringBuilder result = new StringBuilder();
            result
                    .append("The current runtime is unknown to the library:")
                    .append(runtime);
        }
    }

    //TODO inject
    private Context context;

    /**
     * Package-private; VaultCipher builds it with the Context it receives.
     */
    KeyManager(Context context) {
        this.context = context;
    }

    /**
     * Implemented in the native library loaded above; each call receives the Context stored in
     * this instance.
     */
    private static native String getPublicKeyFromStorage(Context context);

    private static native String getPrivateKeyFromStorage(Context context);


    private static void loadNativeLibrary() {
        try {
            System.loadLibrary("vault");
        } catch (final UnsatisfiedLinkError e) {
            final String runtime = System.getProperty("java.vm.name");
            if ("Dalvik".equalsIgnoreCase(runtime) ||
                    runtime.toUpperCase(Locale.getDefault()).startsWith("ART")) {
                throw e;
            }

            final StringBuilder result = new StringBuilder();
            result
                    .append("The current runtime is unknown to the library:")
                    .append(runtime);
        }
    }

    private static void handleLinkError(UnsatisfiedLinkError e) {
        final String runtime = System.getProperty("java.vm.name");
        if ("Dalvik".equalsIgnoreCase(runtime) ||
                runtime.toUpperCase(Locale.getDefault()).startsWith("ART")) {
            throw e;
        }

        final StringBuilder result = new StringBuilder();
        result
                .append("The current runtime is unknown to the library:")
                .append(runtime);

    }

    /**
     * Package-private, unlike getPrivateKey; each call goes to native code again, because nothing
     * is cached here.
     */
    final String getPublicKey() {
        VaultLogger.logDebug();
        return getPublicKeyFromStorage(context);
    }

    /**
     * VaultCipher calls this once for its Decoder and again on every deriveKey call.
     */
    public final String getPrivateKey() {
        VaultLogger.logDebug();
        return getPrivateKeyFromStorage(context);
    }
}
