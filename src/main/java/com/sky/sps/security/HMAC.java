/*
 * Signs URLs through a native routine. sign passes the URL and the stageMode flag to calculate and
 * Base64-encodes the returned bytes without line breaks. getClient returns the stage client only
 * while stageMode is true. Because the class extends SpsNativeLibrary, the native library is
 * loaded before calculate is first used.
 */
package com.sky.sps.security;

import android.util.Base64;

import com.sky.sps.client.SpsClient;
import com.sky.sps.hmac.HmacProvider;

/**
 * JNI interface to HMAC implementation
 */
public class HMAC extends SpsNativeLibrary implements HmacProvider {

    private boolean stageMode;

    private static native byte[] calculate( String path, boolean debug );

    @Override
    public final SpsClient getSecureClient() {

        return BuildConfig.client;
    }

    @Override
    public final SpsClient getClient() {
        return stageMode ? SpsClient.STAGE : BuildConfig.client;
    }


    @Override
    public final String sign( String url ) {
        return Base64.encodeToString( calculate( url, stageMode ), Base64.NO_WRAP );
    }

    /* The requested mode is ignored; stage mode always stays off. */
    @Override
    public final void setDebugMode( boolean enabled ) {
        stageMode = false;
    }

}
