/*
 * Declares derivation of key bytes using a MessageDigest the caller supplies.
 */
package com.sky.vault.cipher;

import java.security.MessageDigest;

public interface AesKeyManager {
    byte[] deriveKey(MessageDigest messageDigest);
}
