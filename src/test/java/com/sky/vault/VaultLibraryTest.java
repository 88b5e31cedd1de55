/*
 * Checks the vault: values from its different write calls are kept encrypted in the user data of
 * an Android account named after the vault, and read back after the process-wide instance is
 * dropped. Strings and byte arrays round-trip through encryption, including long and multi-byte
 * text. File streams from its encryption provider write ciphertext to disk, and its authenticator
 * service binds.
 */
package com.sky.vault;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;


import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.vault.VaultApi;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.account.VaultAuthenticationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Drops the process-wide instance, as a restart of the app would. */
    static void restart() throws Exception {
        Field instance = VaultLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getOrCreateApi2 build a new instance.
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with no instance, whatever earlier tests created.
        restart();
    }

    @Test
    public void valuesAreStoredEncryptedOnTheAccountAndSurviveARestart() throws Exception {
        VaultApi vault = VaultLibrary.getOrCreateApi2("tester", context);
        vault.writeValue2("token", "abc-123");
        vault.writeKeyValue(AccountManagerKeys.OFFLINE_PIN, "4321");
        // Three write paths; below, readValue2 also reads the key written with writeKeyValue.
        vault.writeSharedValue2(AccountManagerKeys.CLIENT_DEVICE_ID, "device-9");

        AccountManager accounts = AccountManager.get(context);
        // The vault name is the account name; the account type comes from the library's string
        // resource.
        Account account = new Account("tester", context.getString(R$string.account_type));
        String stored = accounts.getUserData(account, "token");
        assertNotNull(stored);
        // A value is stored under the key, but not the plain text.
        assertFalse(stored.contains("abc-123"));

        restart();
        vault = VaultLibrary.getOrCreateApi2("tester", context);
        assertEquals("abc-123", vault.readValue2("token"));
        assertEquals("4321", vault.readValue2(AccountManagerKeys.OFFLINE_PIN));
        assertEquals("device-9", vault.readSharedValue2(AccountManagerKeys.CLIENT_DEVICE_ID));
        // Keys never written read as null.
        assertNull(vault.readValue2("never-written"));
        assertNull(vault.readKeyValue(AccountManagerKeys.PERSONA_ID));
    }

    @Test
    public void stringsAndBytesRoundTrip() throws Exception {
        VaultApi vault = VaultLibrary.getOrCreateApi2("tester", context);
        char[] longText = new char[1203];
        Arrays.fill(longText, 'x');
        // "secret " plus 1203 characters makes 1210, more than two 500-character parts.
        String text = "secret " + new String(longText);
        String encrypted = vault.encryptString(text);
        assertNotEquals(text, encrypted);
        assertEquals(text, vault.decryptString(encrypted));

        byte[] bytes = vault.encryptToBytes("bytes please");
        // ISO-8859-1 maps each byte to one character, so the search runs over the raw ciphertext
        // bytes.
        assertFalse(new String(bytes, StandardCharsets.ISO_8859_1).contains("bytes please"));
        assertEquals("bytes please", vault.decryptBytes(bytes));

        // text whose 500-character parts take more UTF-8 bytes than an RSA block holds round-trips too
        String wide = "\u00e9\u0436\u4e2d".repeat(200);
        assertEquals(wide, vault.decryptString(vault.encryptString(wide)));
    }

    @Test
    public void fileStreamsAreEncryptedOnDisk() throws Exception {
        VaultApi vault = VaultLibrary.getOrCreateApi2("tester", context);
        FileStreamFactory streams = vault.getFileEncryptionProvider().createStreamFactory(context, "files");
        File file = new File(context.getFilesDir(), "data.bin");
        byte[] plain = "a file of plain words that must not show on disk".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = streams.openOutputStream(file)) {
            out.write(plain);
        }
        // As above, ISO-8859-1 lets the search run over the file's raw bytes.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("plain words"));

        // A second factory for the same name decrypts what the first wrote.
        FileStreamFactory again = vault.getFileEncryptionProvider().createStreamFactory(context, "files");
        try (InputStream in = again.openInputStream(file)) {
            assertArrayEquals(plain, in.readAllBytes());
        }
    }

    @Test
    public void authenticatorServiceBinds() {
        VaultAuthenticationService service = Robolectric.buildService(VaultAuthenticationService.class).create().get();
        // Binding with the account-authenticator action must return a binder.
        assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));
    }
}
