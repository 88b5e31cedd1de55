// Stand-in for the missing native library "hmac" behind HMAC.calculate: a Robolectric shadow that
// computes HmacSHA256 of the given string with the key from the system property sps.hmac.key (else
// the environment variable SPS_HMAC_KEY). No key is built in: without one it fails as the missing
// library does.
package com.sky.sps.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HMAC.class)
public class ShadowHMAC {

    @Implementation
    protected static byte[] calculate(String path, boolean debug) {
        String key = System.getProperty("sps.hmac.key", System.getenv("SPS_HMAC_KEY"));
        if (key == null || key.isEmpty()) {
            throw new UnsatisfiedLinkError("hmac: no key set (sps.hmac.key / SPS_HMAC_KEY)");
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
