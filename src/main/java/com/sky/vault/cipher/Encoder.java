package com.sky.vault.cipher;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.sky.vault.VaultLogger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts text with the RSA public key in parts of 500 characters (166 for text that is not all
 * ASCII), framed in the layout Decoder reads.
 */
@SuppressLint("TrulyRandom")
public class Encoder {

    private static final int CHUNK_SIZE = 500;
    private static final int HEADER_LENGTH = 10;

    private String mKey;

    public Encoder(final String key) {
        mKey = key;
    }

    /**
     * Returns null if encryption fails, because the buffer is assigned only once it is complete.
     * Null data throws NullPointerException.
     */
    @SuppressLint("TrulyRandom")
    public final byte[] encryptToBytes(final String data) {

        byte[] result = null;

        try {
            Cipher cipher;

            cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            byte[] publicKeyBytes = Base64.decode(mKey.getBytes(CipherUtils.UTF8_CHARSET_NAME), Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(keySpec));

            final int dataLength = data.length();
            // A character takes at most 3 UTF-8 bytes, so text that is not all ASCII is cut into
            // parts of 500 / 3 = 166 characters, which always fit one RSA block.
            final int chunkSize = data.getBytes(CipherUtils.UTF8_CHARSET_NAME).length == dataLength ? CHUNK_SIZE : CHUNK_SIZE / 3;
            // Ceiling division. For example, 1200 characters give 2 + 1 = 3 parts, 1000 give 2,
            // and 0 give 0 parts, with only the header and count written.
            final int parts = (dataLength / chunkSize) + (((dataLength / chunkSize) * chunkSize == dataLength) ? 0 : 1);

                /*
                 * Data buffer is structured as follows
                 * 10 bytes header sequence
                 * 4 bytes integer for the number of parts
                 * (4 bytes integer for the length of the encrypted data
                 * 4 bytes integer for the length of the data
                 * 512 bytes encrypted data) * n parts of at most 500 characters
                 */
            final int d_parts = (((Integer.SIZE * 2) / 8) + 512);
            // Each part takes 8 length bytes plus 512 reserved bytes, 520 in all. For example, 3
            // parts need 3*520 + 4 + 10 = 1574 bytes. This fits only when every RSA block is at
            // most 512 bytes; shorter blocks leave zero bytes at the end.
            final int dbLength = (parts * d_parts) + (Integer.SIZE / 8) + Encoder.HEADER_LENGTH;
            final ByteBuffer dataBuff = ByteBuffer.allocate(dbLength);
            final byte[] encData = new byte[dbLength];

            // Write the file header
            for (byte b = 0; b < Encoder.HEADER_LENGTH; b++) {
                dataBuff.put(b);
            }
            dataBuff.putInt(parts);

            for (int p = 0; p < parts; p++) {
                // The last part is clipped to the text length. For example, part 3 of 1200
                // characters covers characters 1000 to 1200.
                int upto = (p + 1) * chunkSize;
                if (upto > dataLength) {
                    upto = dataLength;
                }
                final String chunk = data.substring(p * chunkSize, upto);

                byte[] dataToEncrypt = chunk.getBytes(CipherUtils.UTF8_CHARSET_NAME);
                byte[] encryptedData = cipher.doFinal(dataToEncrypt);

                dataBuff.putInt(encryptedData.length);
                // Records the character count that Decoder uses to strip the leading zero bytes.
                dataBuff.putInt(chunk.length());

                dataBuff.put(encryptedData);
            }

            // put() has advanced the position, so the copy must start again from 0.
            dataBuff.position(0);
            dataBuff.get(encData);
            // the buffer is handed out only after every part was written
            result = encData;
        } catch (final NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | InvalidKeySpecException | UnsupportedEncodingException | IllegalBlockSizeException e) {
            VaultLogger.logError();
        }

        return result;
    }

    public final String encryptBase64(final String data) throws UnsupportedEncodingException {

        byte[] result = encryptToBytes(data);
        if (result == null) {
            return null;
        }

        String encryptedBase64 = new String(
                Base64.encode(
                        result,
                        Base64.DEFAULT),
                CipherUtils.UTF8_CHARSET_NAME);
        return encryptedBase64;
    }

    /**
     * Same key parsing as encryptToBytes: Base64 text to an X.509 RSA public key.
     */
    private static PublicKey decodePublicKey(final String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encKeyBytes = android.util.Base64.decode(key.getBytes(CipherUtils.UTF8_CHARSET_NAME), android.util.Base64.DEFAULT);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        EncodedKeySpec keySpec = new X509EncodedKeySpec(encKeyBytes);
        return keyFactory.generatePublic(keySpec);
    }
}
