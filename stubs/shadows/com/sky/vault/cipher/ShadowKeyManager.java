// Stand-in for the native library "vault" (KeyManager's key storage): an RSA key pair made on first
// use and kept in the app's files, given as Base64 X.509 (public) and PKCS#8 (private) text.
package com.sky.vault.cipher;

import android.content.Context;
import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

@Implements(KeyManager.class)
public class ShadowKeyManager {

    @Implementation
    protected static String getPublicKeyFromStorage(Context context) {
        return read(context, "vault_public.key");
    }

    @Implementation
    protected static String getPrivateKeyFromStorage(Context context) {
        return read(context, "vault_private.key");
    }

    private static synchronized String read(Context context, String name) {
        File pub = new File(context.getFilesDir(), "vault_public.key");
        File priv = new File(context.getFilesDir(), "vault_private.key");
        try {
            if (!pub.exists() || !priv.exists()) {
                // 4096 bits: Encoder reserves 512 bytes for each RSA block of 500 characters
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(4096);
                KeyPair pair = generator.generateKeyPair();
                Files.writeString(pub.toPath(), Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
                Files.writeString(priv.toPath(), Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
            }
            return Files.readString(new File(context.getFilesDir(), name).toPath());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
