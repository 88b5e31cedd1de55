package com.sky.vault.encryption.aes128;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.cipher.VaultCipher;
import com.sky.vault.encryption.CipherFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Wraps file streams so bytes are decrypted when read and encrypted when written.
 */
public class Aes128StreamFactory implements FileStreamFactory {
  private final CipherFactory cipherFactory;

  public Aes128StreamFactory(VaultCipher cipher, SaltAndIvStore store) {
    this.cipherFactory = new Aes128CipherFactory(cipher, store);
  }

  @Override
  public final synchronized InputStream openInputStream(File file) throws FileNotFoundException {
    FileInputStream stream = new FileInputStream(file);
    // The file opens first, so a missing file throws before the store is touched.
    try {
      return new CipherInputStream(stream, this.cipherFactory.createCipher(Cipher.DECRYPT_MODE));
    } catch (RuntimeException e) {
      try {
        stream.close();
      } catch (IOException ignored) {
        // The original failure is the one reported.
      }
      throw e;
    }
  }

  @Override
  public final synchronized OutputStream openOutputStream(File file) throws FileNotFoundException {
    // Each open for writing stores new random values. The last padded block is written only when
    // the returned stream is closed.
    FileOutputStream stream = new FileOutputStream(file);
    try {
      return new CipherOutputStream(stream, this.cipherFactory.createCipher(Cipher.ENCRYPT_MODE));
    } catch (RuntimeException e) {
      try {
        stream.close();
      } catch (IOException ignored) {
        // The original failure is the one reported.
      }
      throw e;
    }
  }
}
