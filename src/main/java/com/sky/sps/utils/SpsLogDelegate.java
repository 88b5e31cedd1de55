/*
 * Implements every SkyLog method with an empty body, so logging calls on an instance do nothing.
 * The static delegate slot is shared by all instances and is only checked for null by
 * isDelegateSet, which SpsLogger uses to decide whether to log.
 */
package com.sky.sps.utils;

public class SpsLogDelegate implements SkyLog {

    private static SkyLog delegate;

    @Override
    public final void verbose(String tag, String msg) {
    }

    @Override
    public final void debug(String tag, String msg) {
    }

    @Override
    public final void info(String tag, String msg) {
    }

    @Override
    public final void warning(String tag, String msg) {
    }

    @Override
    public final void error(String tag, String msg) {
    }

    @Override
    public final void errorWithThrowable(String tag, String msg, Throwable throwable) {
    }

    public static void setDelegate(SkyLog skyLog) {
        delegate = skyLog;
    }

    public static boolean isDelegateSet() {
        return delegate != null;
    }
}
