/*
 * Builds AES/CBC/PKCS5Padding ciphers whose 128-bit key and IV come from a SaltAndIvStore. For
 * each mode it takes key material from the store, generating it in encrypt mode and reading it
 * back in decrypt mode. It hashes that material with SHA-256, hands the digest to the
 * AesKeyManager, and keeps the first 16 bytes of the result as the key. The IV comes from the
 * store's second pair of methods in the same way. Decryption therefore depends on values that an
 * earlier encryption left in the store, and createIvSpec and createKey repeat the IV and key steps
 * of createCipher separately.
 */
package com.sky.vault.encryption.aes128;

import androidx.annotation.VisibleForTesting;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.vault.cipher.AesKeyManager;
import com.sky.vault.encryption.CipherFactory;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128CipherFactory implements CipherFactory {
  private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";
  private static final String ALGORITHM = "AES";
  private static final String DIGEST_ALGORITHM = "SHA-256";
  private static final int KEY_LENGTH = 16;
  private static final String UNSUPPORTED_MODE_MESSAGE = "Unsupported mode: %s";
  private final AesKeyManager keyManager;
  private final SaltAndIvStore saltAndIvStore;

  public Aes128CipherFactory(AesKeyManager cipher, SaltAndIvStore store) {
    super();
    this.keyManager = cipher;
    this.saltAndIvStore = store;
  }

  // Encrypt mode stores a fresh salt and IV, decrypt mode reads the stored ones.
  @Override
  public final synchronized Cipher createCipher(int mode) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      byte[] key;
      // Any mode other than encrypt or decrypt, such as WRAP_MODE, is rejected here before the
      // store is touched.
      switch (mode) {
        case Cipher.ENCRYPT_MODE:
          key = this.saltAndIvStore.getSalt();
          break;
        case Cipher.DECRYPT_MODE:
          key = this.saltAndIvStore.getIv();
          break;
        default:
          throw new IllegalArgumentException(String.format(Locale.US, UNSUPPORTED_MODE_MESSAGE, mode));
      }

      // Null or empty key material is refused with IllegalStateException rather than hashed.
      if (key != null && key.length != 0) {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key);
        // deriveKey receives the MessageDigest already updated with the material, so the bytes it
        // returns decide the key.
        byte[] digestBytes = this.keyManager.deriveKey(digest);
        // Only the first 16 bytes are kept, giving an AES-128 key. From a 32-byte SHA-256 result,
        // bytes 16 to 31 are dropped, and a shorter result would be zero-padded by Arrays.copyOf.
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digestBytes, 16), "AES");
        byte[] iv;
        switch (mode) {
          case Cipher.ENCRYPT_MODE:
            iv = this.saltAndIvStore.getKeySalt();
            break;
          case Cipher.DECRYPT_MODE:
            iv = this.saltAndIvStore.getKeyIv();
            break;
          default:
            throw new IllegalArgumentException(String.format(Locale.US, UNSUPPORTED_MODE_MESSAGE, mode));
        }
        if (iv != null && iv.length != 0) {
          // CBC requires a 16-byte IV. Any other length makes init throw
          // InvalidAlgorithmParameterException, which the catch below turns into
          // IllegalStateException.
          cipher.init(mode, keySpec, new IvParameterSpec(iv));
          return cipher;
        } else {
          throw new IllegalStateException("IV cannot be null or empty!");
        }
      } else {
        throw new IllegalStateException("Salt cannot be null or empty!");
      }
    } catch (GeneralSecurityException e) {
      // Checked failures, such as a missing algorithm or a bad key or IV, are rethrown unchecked
      // with their message and cause kept.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Same IV choice and null/empty check as createCipher, returned as a parameter spec.
   */
  private AlgorithmParameterSpec createIvSpec(int mode) {
    byte[] iv;
    switch (mode) {
      case Cipher.ENCRYPT_MODE:
        iv = this.saltAndIvStore.getKeySalt();
        break;
      case Cipher.DECRYPT_MODE:
        iv = this.saltAndIvStore.getKeyIv();
        break;
      default:
        throw new IllegalArgumentException(String.format(Locale.US, UNSUPPORTED_MODE_MESSAGE, mode));
    }

    if (iv != null && iv.length != 0) {
      return new IvParameterSpec(iv);
    } else {
      throw new IllegalStateException("IV cannot be null or empty!");
    }
  }

  @VisibleForTesting
  private Key createKey(int mode) throws NoSuchAlgorithmException {
    byte[] key;
    switch (mode) {
      case Cipher.ENCRYPT_MODE:
        key = this.saltAndIvStore.getSalt();
        break;
      case Cipher.DECRYPT_MODE:
        key = this.saltAndIvStore.getIv();
        break;
      default:
        throw new IllegalArgumentException(String.format(Locale.US, UNSUPPORTED_MODE_MESSAGE, mode));
    }

    if (key != null && key.length != 0) {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      messageDigest.update(key);
      byte[] digest = this.keyManager.deriveKey(messageDigest);
      return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    } else {
      throw new IllegalStateException("Salt cannot be null or empty!");
    }
  }
}
