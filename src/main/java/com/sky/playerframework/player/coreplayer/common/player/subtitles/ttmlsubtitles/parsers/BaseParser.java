package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.DateUtils;

/**
 * Value parsing shared by the TTML element parsers.
 */
public class BaseParser {

    public BaseParser() {
        // Do nothing.
    }

    /**
     * Parses a TTML time expression: "1500ms", "1.5s" or a clock time "00:00:01.500".
     * @return the time in milliseconds, 0 for a missing value
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        if (time.endsWith("ms")) {
            return Long.parseLong(time.substring(0, time.length() - 2).trim());
        }
        double seconds = 0;
        for (String part : time.replace("s", "").split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part.trim());
        }
        return Math.round(seconds * 1000);
    }

    /**
     * Parses a "HH:mm:ss" time or a number of milliseconds (see DateUtils); 0 for a missing value.
     */
    public static long parseTimeToMillis(String time) {
        return time == null ? 0 : DateUtils.parseTimeToMillis(time);
    }

    /**
     * Parses a pair of lengths such as "1920px 1080px" or "80% 10%", units dropped. A single value
     * serves for both; a missing value gives {0, 0}.
     */
    public static double[] parseDimensions(String value) {
        double[] dimensions = new double[2];
        if (value != null) {
            String[] parts = value.trim().split("\\s+");
            for (int i = 0; i < dimensions.length; i++) {
                dimensions[i] = Double.parseDouble(parts[Math.min(i, parts.length - 1)].replaceAll("[a-z%]", ""));
            }
        }
        return dimensions;
    }
}
