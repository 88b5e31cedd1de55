/*
 * Wraps android.util.Log so that nothing is written unless a static flag has been turned on. The
 * flag starts false, so every call is a no-op until setEnabled(true). Each method returns Log's
 * result when enabled and 0 otherwise. Only setEnabled, debug and log are public; the other levels
 * are private variants of the same pattern.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils;

import android.util.Log;

public class TTMLLog
{
    /**
     * Static and process-wide: one setEnabled call switches logging for every caller.
     */
    private static boolean enabled;
    
    private TTMLLog() {
    }
    
    private static boolean isEnabled() {
        return TTMLLog.enabled;
    }
    
    public static void setEnabled(final boolean enabled) {
        TTMLLog.enabled = enabled;
    }
    
    /**
     * Returns Log.d's result when enabled and 0 when disabled, so callers can't tell a disabled
     * log from a zero-length write.
     */
    public static int debug(final String s, final String s2) {
        int n = 0;
        if (TTMLLog.enabled) {
            n = Log.d(s, s2);
        }
        return n;
    }
    
    /**
     * Identical to debug; it adds no level or tag handling of its own.
     */
    public static int log(final String s, final String s2) {
        return debug(s, s2);
    }

    /**
     * Every private level method below follows this pattern: forward to the matching Log call only
     * when the flag is set, otherwise return 0.
     */
    private static int debugWithThrowable(final String s, final String s2, final Throwable t) {
        int n;
        if (TTMLLog.enabled) {
            n = Log.d(s, s2, t);
        }
        else {
            n = 0;
        }
        return n;
    }
    
    private static int error(final String s, final String s2) {
        int n = 0;
        if (TTMLLog.enabled) {
            n = Log.e(s, s2);
        }
        return n;
    }
    
    private static int errorWithThrowable(final String s, final String s2, final Throwable t) {
        int n;
        if (TTMLLog.enabled) {
            n = Log.e(s, s2, t);
        }
        else {
            n = 0;
        }
        return n;
    }
    
    private static int info(final String s, final String s2) {
        int n = 0;
        if (TTMLLog.enabled) {
            n = Log.i(s, s2);
        }
        return n;
    }
    
    private static int infoWithThrowable(final String s, final String s2, final Throwable t) {
        int n;
        if (TTMLLog.enabled) {
            n = Log.i(s, s2, t);
        }
        else {
            n = 0;
        }
        return n;
    }
    
    private static int verbose(final String s, final String s2) {
        int n = 0;
        if (TTMLLog.enabled) {
            n = Log.v(s, s2);
        }
        return n;
    }
    
    private static int verboseWithThrowable(final String s, final String s2, final Throwable t) {
        int n;
        if (TTMLLog.enabled) {
            n = Log.v(s, s2, t);
        }
        else {
            n = 0;
        }
        return n;
    }
    
    private static int warn(final String s, final String s2) {
        int n = 0;
        if (TTMLLog.enabled) {
            n = Log.w(s, s2);
        }
        return n;
    }
    
    private static int warnWithThrowable(final String s, final String s2, final Throwable t) {
        int n;
        if (TTMLLog.enabled) {
            n = Log.w(s, s2, t);
        }
        else {
            n = 0;
        }
        return n;
    }
}
