/*
 * Decrypts data framed by Encoder, using an RSA private key given as Base64-encoded PKCS#8 text.
 * decrypt rebuilds the key on every call, checks a fixed header, then decrypts each part with raw
 * RSA and appends the trailing characters that part declares. Any checked crypto or encoding
 * failure is dropped, and the text decoded before it is returned, so a failure looks like a
 * shorter result; a bad header yields an empty string.
 */
package com.sky.vault.cipher;

import com.sky.vault.VaultLogger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Decoder {

    /**
     * The header is the byte values 0 through 9 in order, as Encoder writes them.
     */
    private static final int HEADER_LENGTH = 10;
    private String mKey;

    public Decoder(final String key) {
        mKey = key;
    }

    /**
     * Decodes the Base64 text, read as UTF-8 bytes, then delegates to decrypt; malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which is not caught.
     */
    public final String decryptBase64(final String base64String) throws UnsupportedEncodingException {

        return decrypt(
                android.util.Base64.decode(
                        base64String.getBytes(CipherUtils.UTF8_CHARSET_NAME),
                        android.util.Base64.DEFAULT));
    }

    public final String decrypt(final byte[] encData) {

        PrivateKey privateKey = null;

        final StringBuilder result = new StringBuilder();

        try {
            final Cipher cp = Cipher.getInstance("RSA/ECB/NoPadding");
            byte[] encKeyBytes = android.util.Base64.decode(mKey.getBytes(CipherUtils.UTF8_CHARSET_NAME), android.util.Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encKeyBytes);
            privateKey = keyFactory.generatePrivate(keySpec);
            cp.init(Cipher.DECRYPT_MODE, privateKey);

            final ByteBuffer dataBuff = ByteBuffer.wrap(encData);

                /*
                 * Data is structured as follows
                 * 10 bytes header sequence
                 * 4 bytes integer for the number of parts
                 * per part:
                 * 4 bytes integer for the length of the encrypted data
                 * 4 bytes integer for the length of the data
                 * n bytes encrypted data
                 */

            // Check the header
            boolean invalid = false;
            dataBuff.position(0);
            // Byte i must equal i for i from 0 to 9; the first mismatch stops the check and
            // decrypt returns an empty string.
            for (byte b = 0; b < Decoder.HEADER_LENGTH; b++) {
                if (dataBuff.get() != b) {
                    invalid = true;
                    break;
                }
            }

            if (!invalid) {
                // A part count of zero or less skips the loop and returns an empty string.
                int parts = dataBuff.getInt();

                // Process encrypted data in blocks
                for (int i = 0; i < parts; i++) {
                    final int encodedSlot = dataBuff.getInt();
                    final int decodedSlot = dataBuff.getInt();
                    // encodedSlot sizes the array read from the buffer; a negative size throws
                    // NegativeArraySizeException and a size past the end of the data throws
                    // BufferUnderflowException, and neither is caught.
                    final byte[] data = new byte[encodedSlot];
                    dataBuff.get(data);

                    // Each part is decrypted on its own; doFinal resets the cipher to its
                    // initialised state, so the next part can reuse it.
                    final byte[] decryptedData = cp.doFinal(data);
                    final String temp = new String(decryptedData, CipherUtils.UTF8_CHARSET_NAME);
                    // The decrypted block can carry extra characters before the plaintext, and
                    // decodedSlot is the part's character count, so keeping the last decodedSlot
                    // characters drops the prefix. Example: a block decoding to 5 characters
                    // ending in "abc", with decodedSlot 3, gives substring(5 - 3) = "abc". A
                    // decodedSlot longer than the block throws StringIndexOutOfBoundsException.
                    result.append(temp.substring(temp.length() - decodedSlot));
                }
            }
        } catch (final NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | InvalidKeySpecException
                | UnsupportedEncodingException
                | IllegalBlockSizeException e) {
            // The error is dropped; parts appended before the failure stay in result and are
            // returned.
            VaultLogger.logError();
        }

        return result.toString();
    }

    private static PrivateKey decodePrivateKey(final String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encKeyBytes = android.util.Base64.decode(key.getBytes(CipherUtils.UTF8_CHARSET_NAME), android.util.Base64.DEFAULT);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encKeyBytes);
        return keyFactory.generatePrivate(keySpec);
    }

}
