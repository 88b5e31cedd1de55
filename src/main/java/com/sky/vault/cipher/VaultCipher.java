/*
 * Bundles one RSA Encoder and one Decoder, keyed by strings fetched from KeyManager at
 * construction, and offers string and byte-array encryption over them. Strings travel as Base64 of
 * the framed byte layout, while the byte methods pass the framed bytes directly. deriveKey hashes
 * the private key string with a MessageDigest the caller supplies.
 */
package com.sky.vault.cipher;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.sky.vault.VaultLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class VaultCipher implements AesKeyManager {

    private final KeyManager keyManager;
    private final Encoder encoder;
    private final Decoder decoder;

    /**
     * The public key is read only here; the private key is read here for the Decoder and again on
     * each deriveKey call.
     */
    public VaultCipher(@NonNull Context context) {
        keyManager = new KeyManager(context);
        encoder = new Encoder(keyManager.getPublicKey());
        decoder = new Decoder(keyManager.getPrivateKey());
    }

    /**
     * Returns null when Encoder fails, since Encoder then hands back no bytes.
     */
    public final String encryptString(@NonNull String str) {
        String encrypted = null;
        try {
            byte[] encryptToBytes = encoder.encryptToBytes(str);
            if (encryptToBytes == null) {
                return null;
            }
            // Base64.DEFAULT inserts line breaks. decryptString decodes with the same flag.
            encrypted = new String(Base64.encode(encryptToBytes, Base64.DEFAULT), CipherUtils.UTF8_CHARSET_NAME);
        } catch (UnsupportedEncodingException unused) {
            VaultLogger.logError();
        }
        return encrypted;
    }

    public final String decryptString(@NonNull String str) {
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which this
            // method does not catch.
            return decoder.decrypt(Base64.decode(str.getBytes(CipherUtils.UTF8_CHARSET_NAME), Base64.DEFAULT));
        } catch (UnsupportedEncodingException unused) {
            VaultLogger.logError();
            return null;
        }
    }

    @Override
    public final byte[] deriveKey(MessageDigest messageDigest) {
        // Hashes the private key's UTF-8 bytes, so the result is fixed for a given private key and
        // digest algorithm; digest also resets the MessageDigest.
        return messageDigest.digest(getUtf8Bytes(keyManager.getPrivateKey()));
    }

    private static byte[] getUtf8Bytes(String str) {
        try {
            return str.getBytes(CipherUtils.UTF8_CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch should not be reached.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public final String decryptBytes(byte[] encrypted) {
        return decoder.decrypt(encrypted);
    }

    public final byte[] encryptToBytes(String str) {
        return encoder.encryptToBytes(str);
    }

}
