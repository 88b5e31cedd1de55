package com.sky.vault.cipher;

public final class CipherUtils {

    // prevents instantiation and sub-classing
    private CipherUtils(){}

    /**
     * Passed to the getBytes and new String overloads that take a charset name, which is why
     * callers handle UnsupportedEncodingException.
     */
    public static final String UTF8_CHARSET_NAME = "UTF-8";
}
