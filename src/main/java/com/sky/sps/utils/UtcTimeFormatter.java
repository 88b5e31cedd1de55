/*
 * Turns the library clock's milliseconds into a UTC timestamp string, reading the clock anew on
 * each call.
 */
package com.sky.sps.utils;

import com.sky.blt.BltApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The library clock's time as ISO 8601 UTC text, e.g. 2024-01-31T12:00:00.000Z.
 */
public class UtcTimeFormatter {

    private final BltApi bltApi;

    public UtcTimeFormatter(BltApi bltApi) {
        this.bltApi = bltApi;
    }

    public final String getCurrentUtcTime() {
        // Built per call because SimpleDateFormat is not thread-safe; Locale.US keeps the digits
        // ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this the device time zone would be used while the literal Z still claims UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(bltApi.getUniversalTimeMillis()));
    }
}
