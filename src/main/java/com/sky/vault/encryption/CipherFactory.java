/*
 * Declares the one operation that turns a cipher mode into a ready Cipher.
 */
package com.sky.vault.encryption;

import javax.crypto.Cipher;

public interface CipherFactory {
  Cipher createCipher(int mode);
}
