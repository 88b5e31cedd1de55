/*
 * Builds AES-128 file stream factories that share the vault's cipher. Salts and IVs come either
 * from a new store made from a Context and a string on each call, or from a store the caller
 * supplies.
 */
package com.sky.vault.cipher;

import android.content.Context;

import com.sky.sps.vault.cipher.FileEncryptionProvider;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.encryption.SaltAndIvStoreImpl;
import com.sky.vault.encryption.aes128.Aes128StreamFactory;

public class VaultFileEncryptionProvider implements FileEncryptionProvider {
    private VaultCipher cipher;

    public VaultFileEncryptionProvider(VaultCipher vaultCipher) {
        this.cipher = vaultCipher;
    }

    @Override
    public final FileStreamFactory createStreamFactory(Context context, String str) {
        return new Aes128StreamFactory(cipher, new SaltAndIvStoreImpl(context, str, 128, 16));
    }

    @Override
    public final FileStreamFactory createStreamFactory(SaltAndIvStoreImpl saltAndIvStore) {
        return new Aes128StreamFactory(cipher, saltAndIvStore);
    }
}
