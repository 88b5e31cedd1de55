/*
 * Declares the vault's operations: three pairs of write and read calls that store and fetch a
 * string value by key, string and byte-array encryption and decryption, and access to a provider
 * that builds file stream factories.
 */
package com.sky.sps.vault;

import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.vault.cipher.FileEncryptionProvider;

import java.io.Serializable;

public interface VaultApi {
    void writeValue2(Serializable key, String value);

    String readValue2(Serializable key);

    void writeKeyValue(AccountManagerKeys key, String value);

    String readKeyValue(AccountManagerKeys key);

    void writeSharedValue2(AccountManagerKeys key, String value);

    String readSharedValue2(AccountManagerKeys key);

    String decryptString(String str);

    String encryptString(String str);

    String decryptBytes(byte[] encrypted);

    byte[] encryptToBytes(String str);

    FileEncryptionProvider getFileEncryptionProvider();
}
