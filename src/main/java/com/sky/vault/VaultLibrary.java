/*
 * Provides one process-wide VaultApi instance, created by the first getOrCreateApi2 call from a
 * Context and an account name. The constructor builds a single VaultCipher and passes it to both
 * the file encryption provider and a VaultAccountManager, which sits over an
 * AndroidAccountRepository. Value calls go through the account manager, which encrypts or decrypts
 * around account storage, while the string and byte methods go straight to the cipher.
 * getOrCreateApi2 is the only way to obtain the instance, and every later call returns that first
 * instance whatever arguments it passes.
 */
package com.sky.vault;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.vault.VaultApi;
import com.sky.sps.vault.cipher.FileEncryptionProvider;
import com.sky.vault.account.AndroidAccountRepository;
import com.sky.vault.account.VaultAccountManager;
import com.sky.vault.cipher.VaultCipher;
import com.sky.vault.cipher.VaultFileEncryptionProvider;

import java.io.Serializable;

public final class VaultLibrary implements VaultApi {

    private final AndroidAccountRepository accountRepository;
    private final VaultCipher cipher;
    private final VaultAccountManager accountManager;
    private VaultFileEncryptionProvider fileEncryptionProvider;

    /**
     * The cipher is built first because the file encryption provider and the account manager both
     * take it, so stored values and file streams use the same cipher instance.
     */
    private VaultLibrary(Context context, String accountName) {
        cipher = new VaultCipher(context);
        fileEncryptionProvider = new VaultFileEncryptionProvider(cipher);
        // Only the primary account name comes from the caller; the account type and the shared
        // account name are read from string resources through the context.
        accountRepository = new AndroidAccountRepository(
                context,
                context.getString(R$string.account_type),
                accountName,
                context.getString(R$string.shared_account_name)
        );

        accountManager = new VaultAccountManager(accountRepository, cipher);
    }

    /**
     * Returns the singleton, or throws VaultInitException when it has not been assigned yet.
     */
    private static VaultLibrary getInstance() {
        if (instance != null) {
            return instance;
        }

        throw new VaultInitException("Vault Library was not initialized properly. Did you call getOrCreateApi(String name, Context context)?");
    }

    private static boolean isInitialized() {
        return instance != null;
    }

    // Assigned only inside getOrCreateApi2, which holds the class lock.
    private static VaultLibrary instance = null;

    /**
     * Synchronized on the class, so two threads cannot both see no instance and each build one.
     * Once the instance exists the arguments are neither checked nor used, so a later call with
     * another account name, or with a null context, still gets the first instance.
     */
    public static synchronized VaultApi getOrCreateApi2(@NonNull String accountName, @NonNull Context context) {
        new StringBuilder("getOrCreateApi() called with: accountName = ").append(accountName)
                .append(", context = ").append(context);
        VaultLogger.logDebug();
        if (!isInitialized()) {
            new StringBuilder("initialising with:  accountName = ").append(accountName)
                    .append(" and context = ").append(context);
            VaultLogger.logDebug();
            // These checks run only on first initialisation; a null context or an account name
            // that is null or empty throws IllegalStateException and leaves the instance
            // unassigned, so a later call can try again.
            if (context == null) {
                throw new IllegalStateException("context is not set");
            }

            if (TextUtils.isEmpty(accountName)) {
                throw new IllegalStateException("accountName is not set");
            }
            instance = new VaultLibrary(context, accountName);
        }

        return getInstance();
    }

    @Override
    public final void writeValue2(Serializable key, String value) {
        new StringBuilder("+writeValue() called with: key = [").append(key).append("], value = [").append(value)
                .append("]");
        VaultLogger.logDebug();
        // VaultAccountManager turns the Serializable key into a storage key with toString, so two
        // keys with the same string form share one stored value.
        accountManager.writeValue(key, value);
    }

    @Override
    public final String readValue2(Serializable key) {
        new StringBuilder("+readValue() called with: key = [").append(key).append("]");
        VaultLogger.logDebug();
        // Returns null when nothing is stored under the key.
        return accountManager.readValue(key);
    }

    @Override
    public final void writeKeyValue(AccountManagerKeys key, String value) {
        accountManager.writeValue(key, value);
    }

    @Override
    public final String readKeyValue(AccountManagerKeys key) {
        return accountManager.readValue(key);
    }

    @Override
    public final void writeSharedValue2(AccountManagerKeys key, String value) {
        new StringBuilder("+writeSharedValue() called with: key = [").append(key).append("], value = [").append(value)
                .append("]");
        VaultLogger.logDebug();
        // Writes to the shared account, so a value stored here is kept apart from writeValue2 and
        // writeKeyValue even under the same key.
        accountManager.writeSharedValue(key, value);
    }

    @Override
    public final String readSharedValue2(AccountManagerKeys key) {
        new StringBuilder("+readSharedValue() called with: key = [").append(key).append("]");
        VaultLogger.logDebug();
        return accountManager.readSharedValue(key);
    }

    @Override
    public final String decryptString(@NonNull String str) {
        // Expects the Base64 text that encryptString produces, not raw bytes.
        return cipher.decryptString(str);
    }

    @Override
    public final String encryptString(@NonNull String str) {
        return cipher.encryptString(str);
    }

    @Override
    public final String decryptBytes(@NonNull byte[] encrypted) {
        // Takes the raw framed bytes that encryptToBytes returns, not Base64 text.
        return cipher.decryptBytes(encrypted);
    }

    @Override
    public final byte[] encryptToBytes(@NonNull String str) {
        return cipher.encryptToBytes(str);
    }

    private VaultFileEncryptionProvider getFileEncryptionProviderImpl() {
        return fileEncryptionProvider;
    }

    @Override
    public final FileEncryptionProvider getFileEncryptionProvider() {
        // Returns the provider built in the constructor, so every caller gets the same one, bound
        // to this instance's cipher.
        return fileEncryptionProvider;
    }
}
