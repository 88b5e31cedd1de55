/*
 * Opens files as encrypted streams. Reads go through a CipherInputStream in decrypt mode and
 * writes through a CipherOutputStream in encrypt mode. Both ciphers are built by an
 * Aes128CipherFactory over the given store. Each open asks the factory for a new cipher, so
 * opening for write takes fresh salt and IV from the store. A file written earlier can be read
 * back only while the stored values still match it.
 */
package com.sky.vault.encryption.aes128;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.cipher.VaultCipher;
import com.sky.vault.encryption.CipherFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class Aes128StreamFactory implements FileStreamFactory {
  private final CipherFactory cipherFactory;

  public Aes128StreamFactory(VaultCipher cipher, SaltAndIvStore store) {
    this.cipherFactory = new Aes128CipherFactory(cipher, store);
  }

  @Override
  public final synchronized InputStream openInputStream(File file) throws FileNotFoundException {
    // A FileNotFoundException from this constructor leaves nothing to close; once the stream
    // exists, a cipher failure closes it.
    FileInputStream stream = new FileInputStream(file);
    return new CipherInputStream(stream, createCipherOrClose(stream, Cipher.DECRYPT_MODE));
  }

  @Override
  public final synchronized OutputStream openOutputStream(File file) throws FileNotFoundException {
    FileOutputStream stream = new FileOutputStream(file);
    return new CipherOutputStream(stream, createCipherOrClose(stream, Cipher.ENCRYPT_MODE));
  }

  /**
   * The stream is already open: if the cipher cannot be created, it is closed and the original
   * failure is the one reported.
   */
  private Cipher createCipherOrClose(Closeable stream, int mode) {
    try {
      return this.cipherFactory.createCipher(mode);
    } catch (RuntimeException e) {
      IOUtils.closeQuietly(stream);
      throw e;
    }
  }
}
