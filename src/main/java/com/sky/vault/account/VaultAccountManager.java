package com.sky.vault.account;

import com.sky.vault.cipher.VaultCipher;

/**
 * Encrypts values on the way to the repository and decrypts them on the way back. Keys stay plain
 * text via toString().
 */
public class VaultAccountManager {
    private AndroidAccountRepository accountRepository;
    private VaultCipher cipher;

    public VaultAccountManager(AndroidAccountRepository accountRepository, VaultCipher cipher) {
        this.accountRepository = accountRepository;
        this.cipher = cipher;
    }

    /**
     * A null value is stored as null without encryption. A null key throws NullPointerException at
     * toString(), and keys with equal toString() share one slot.
     */
    public final void writeValue(Object obj, String str) {
        String encrypted = str != null ? cipher.encryptString(str) : str;
        accountRepository.setAccountValue(obj.toString(), encrypted);

    }

    /**
     * A missing key returns null without calling the cipher.
     */
    public final String readValue(Object obj) {
        String str = accountRepository.getAccountValue(obj.toString());
        return str != null ? cipher.decryptString(str) : str;
    }

    public final void writeSharedValue(Object obj, String str) {
        String encrypted = str != null ? cipher.encryptString(str) : str;
        accountRepository.setSharedValue(obj.toString(), encrypted);
    }

    public final String readSharedValue(Object obj) {
        String str = accountRepository.getSharedValue(obj.toString());
        return str != null ? cipher.decryptString(str) : str;
    }
}
