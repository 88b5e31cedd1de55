/*
 * Declares two ways to get a FileStreamFactory: from an Android Context plus a string, or from a
 * salt-and-IV store the caller already holds.
 */
package com.sky.sps.vault.cipher;

import android.content.Context;

import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.encryption.SaltAndIvStoreImpl;

public interface FileEncryptionProvider {
    FileStreamFactory createStreamFactory(Context context, String str);

    FileStreamFactory createStreamFactory(SaltAndIvStoreImpl saltAndIvStore);
}
