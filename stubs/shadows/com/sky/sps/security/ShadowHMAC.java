// Stand-in for the native library "hmac" (HMAC.calculate): HmacSHA256 of the given string with the
// key from the system property sps.hmac.key, else the environment variable SPS_HMAC_KEY. Without a
// key it fails as the missing library would.
package com.sky.sps.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Implements(HMAC.class)
public class ShadowHMAC {

    @Implementation
    protected static byte[] calculate(String path, boolean debug) {
        String key = System.getProperty("sps.hmac.key", System.getenv("SPS_HMAC_KEY"));
        if (key == null || key.isEmpty()) {
            throw new UnsatisfiedLinkError("no HMAC key: set sps.hmac.key or SPS_HMAC_KEY");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(path.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
