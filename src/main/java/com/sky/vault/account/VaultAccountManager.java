/*
 * Encrypts values before handing them to AndroidAccountRepository and decrypts them on the way
 * back, using each key's toString as the storage key. The primary and shared areas follow the same
 * pattern through separate repository calls.
 */
package com.sky.vault.account;

import com.sky.vault.cipher.VaultCipher;

public class VaultAccountManager {
    private AndroidAccountRepository accountRepository;
    private VaultCipher cipher;

    public VaultAccountManager(AndroidAccountRepository accountRepository, VaultCipher cipher) {
        this.accountRepository = accountRepository;
        this.cipher = cipher;
    }

    public final void writeValue(Object key, String value) {
        // A null value is stored as null without encryption; encryptString can also return null on
        // failure, which stores null too. A null key throws NullPointerException at toString.
        String encrypted = value != null ? cipher.encryptString(value) : value;
        accountRepository.setAccountValue(key.toString(), encrypted);

    }

    public final String readValue(Object key) {
        String encrypted = accountRepository.getAccountValue(key.toString());
        // A missing value comes back as null without a decryption attempt.
        return encrypted != null ? cipher.decryptString(encrypted) : encrypted;
    }

    public final void writeSharedValue(Object key, String value) {
        String encrypted = value != null ? cipher.encryptString(value) : value;
        accountRepository.setSharedValue(key.toString(), encrypted);
    }

    public final String readSharedValue(Object key) {
        String encrypted = accountRepository.getSharedValue(key.toString());
        return encrypted != null ? cipher.decryptString(encrypted) : encrypted;
    }
}
