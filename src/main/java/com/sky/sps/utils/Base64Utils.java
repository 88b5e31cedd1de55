package com.sky.sps.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * Encode an array of bytes into a Base64 string
     * @param bytes byte array
     * @return trimmed Base64 encoded string
     */

    public static String encode(byte[] bytes) {
        // DEFAULT wraps output at 76 characters and ends it with a newline; trim drops that
        // trailing newline.
        return Base64.encodeToString(bytes, Base64.DEFAULT).trim();
    }
}
