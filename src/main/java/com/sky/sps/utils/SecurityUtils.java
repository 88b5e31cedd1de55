/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or null when the MD5
 * algorithm is not available; errors are passed to SpsLogger.
 */
package com.sky.sps.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static String md5(final String clientKey) {
        String result = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SpsLogger.LOGGER.logAsync(e.getMessage());
        }

        if (digest != null) {
            try {
                digest.update(clientKey.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex){
                SpsLogger.LOGGER.logAsync(ex.getMessage());
            }
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes the byte unsigned and the loop pads to two digits, so
                // byte 10 gives "0a" and byte -1 gives "ff", for 32 characters in all.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();
        }
        return result;
    }


}
