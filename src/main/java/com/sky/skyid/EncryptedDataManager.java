/*
 * Encrypts and decrypts strings with AES-GCM keys held in the Android Keystore, one key per alias,
 * creating a key the first time an alias is used. getInstance lazily creates a shared instance,
 * whose constructor loads the keystore. encrypt returns Base64 ciphertext and Base64 IV joined by
 * a comma, and decrypt splits that string, decodes both parts and decrypts them with the same
 * alias's key. Cipher failures give an empty string, while a string that does not split into two
 * parts makes decrypt throw an AssertionError.
 */
package com.sky.skyid;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class EncryptedDataManager {




    public static EncryptedDataManager instance;




    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";

    public static final String IDENTITY_ALIAS = "identityAlias";
    public static final String AUTH_TOKEN_ALIAS = "authTokenAlias";

    private static final String SEPARATOR = ",";
    public static final String ACCOUNT_AUTHENTICATOR_NAME = AccountAuthenticator.class.getName();

    private KeyStore keyStore;

    public static EncryptedDataManager getInstance() {

        // The instance is created on the first call and returned on every later call.
        if (instance == null) {
            instance = new EncryptedDataManager();
        }
        return instance;
    }
    public EncryptedDataManager() {
        try {
            // Any failure here is swallowed and leaves keyStore null, so later key lookups throw
            // inside encrypt and decrypt, and those methods return an empty string.
            initKeyStore();
        } catch (Exception e) {

            e.getMessage();

        }
    }

    private void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // The Android Keystore is loaded with no input stream and no password.
        keyStore.load(null);
    }


    /**
     * @param alias key alias
     * @param dataEncrypted BASE64_DATA,BASE64_IV
     * @return the decrypted data, null if there is nothing to decrypt or an empty string on failure
     */
    public final String decrypt(String alias, String dataEncrypted) {

        if (dataEncrypted == null) {
            return null;
        }

        // encrypt returns an empty string on failure, so there is nothing to decrypt.
        if (dataEncrypted.isEmpty()) {
            return "";
        }

        // The Base64 alphabet has no comma, so valid input splits into exactly two parts.
        final String[] split = dataEncrypted.split(SEPARATOR);
        // The AssertionError is not an Exception, so it reaches the caller. For example, "abc"
        // splits into one part and "a,b,c" into three, and split also drops trailing empty parts,
        // so "abc," gives one.
        if (split.length != 2) {
            throw new AssertionError("String to decrypt must be of the form: 'BASE64_DATA,BASE64_IV'");
        }

        final byte[] encrypted = Base64.decode(split[0], Base64.NO_WRAP);
        final byte[] iv = Base64.decode(split[1], Base64.NO_WRAP);

        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag length here must match the one used when the data was encrypted.
            final GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), spec);
            // doFinal also checks the GCM tag, so a wrong key or altered data throws, and the
            // catch turns that into an empty string.
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (Exception e) {

            return "";
        }
    }

    private SecretKey getKey(String alias) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException {
        final KeyStore.SecretKeyEntry aliasKey = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);

        if (aliasKey == null) {
            // An alias with no stored key gets a fresh key, so decrypting data under such an alias
            // fails its tag check and returns an empty string.
            return generateKey(alias);
        } else {
            return aliasKey.getSecretKey();
        }
    }

    /**
     * The encrypted data is encoded as Base64 and has the form 'BASE64_DATA,BASE64_IV'
     */
    public final String encrypt(String alias, String dataAsString) {


        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // With no parameters, the cipher picks a new random IV, which is read back below, so
            // encrypting the same text twice gives different output.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias));

            final String iv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            final byte[] data = dataAsString.getBytes("UTF-8");
            final String dataEncrypted = Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);

            // For example, ciphertext "QUJD" and IV "SVY=" give "QUJD,SVY=".
            return String.format("%s%s%s", dataEncrypted, SEPARATOR, iv);
        } catch (Exception e) {
            e.getMessage();
            // An empty result has no separator, and decrypt returns an empty string for it.
            return "";
        }
    }

    @NonNull
    private static SecretKey generateKey(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Generating the key through the keystore provider stores it there under the alias, so
        // getKey finds it on later calls.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);

        // The purposes, GCM block mode and no-padding setting must agree with TRANSFORMATION,
        // because a keystore key can only be used in the modes it was created for.
        keyGenerator.init(new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }

}
