/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, two characters per byte,
 * for 32 characters in total.
 */
package com.welravel.boxoffice.shmac.signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryptor {
    public static String md5Hex(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        return md == null ? null : hex (md.digest(message.getBytes()));
    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte a : array) {
            // Masking with 0xFF maps the signed byte into 0..255. For example, -1 becomes "ff",
            // and 5 becomes "5", which the loop pads to "05".
            String b = Integer.toHexString(a & 0xFF);
            while (b.length() < 2)
                b = "0" + b;
            sb.append(b);
        }
        return sb.toString();
    }
}
