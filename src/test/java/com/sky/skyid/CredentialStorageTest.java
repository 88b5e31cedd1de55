/*
 * Calls RNUserCredentialStorage through AppHost exactly as JavaScript would, with text lines of
 * module, method and JSON arguments. It compares the printed promise outcome, such as "resolve
 * true". The token test walks sign-in, the encrypted copy in AccountManager, a cache reset,
 * removal and a failing add. The other tests cover cookies through CookieManager and binding
 * SkyIdAuthenticatorService.
 */
package com.sky.skyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;

import com.sky.skyid.modules.AccountProvider;
import com.welravel.boxoffice.host.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RNUserCredentialStorage called as JavaScript calls it, through the host. */
@RunWith(RobolectricTestRunner.class)
public class CredentialStorageTest {

    /**
     * Each test gets its own host, started in start() with its output redirected.
     */
    private final AppHost host = new AppHost();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        // The shared authenticator outlives a test in this JVM: a new process builds it anew.
        Field shared = AccountProvider.class.getDeclaredField("authenticator");
        // Clears the static field so the next use builds a new authenticator.
        shared.setAccessible(true);
        shared.set(null, null);
        // Autoflush makes each call's output reach the buffer before call() reads it.
        host.out = new PrintStream(printed, true);
        host.start();
    }

    private String call(String line) throws Exception {
        // Reset first, so the returned text holds only this call's output, trimmed of its line
        // ending.
        printed.reset();
        host.call(line);
        return printed.toString().trim();
    }

    @Test
    public void tokenIsStoredEncryptedAndComesBackPlain() throws Exception {
        assertEquals("resolve false", call("RNUserCredentialStorage.isSignedIn []"));
        assertEquals("resolve Account created", call("RNUserCredentialStorage.addToken [\"user@example\",\"token-1\"]"));
        // A second add while an account exists is refused, leaving one account of the type.
        assertEquals("resolve An account already exists, sign out first",
                call("RNUserCredentialStorage.addToken [\"user@example\",\"token-2\"]"));

        AccountManager accounts = AccountManager.get(host.activity);
        String type = host.activity.getString(com.sky.skyid.R.string.account_type);
        assertEquals(1, accounts.getAccountsByType(type).length);
        String stored = accounts.peekAuthToken(accounts.getAccountsByType(type)[0], AccountAuthenticator.TOKEN_TYPE);
        // The stored token must not contain the plain "token-" text and must contain a comma; the
        // value is the failure message.
        assertTrue(stored, !stored.contains("token-") && stored.contains(","));

        // A fresh cache (as after a restart) reads the token back from the account manager.
        AccountAuthenticator$LRUCache.cacheMap.clear();
        assertEquals("resolve {scheme=OAUTH, token=token-2}", call("RNUserCredentialStorage.getToken []"));
        assertEquals("resolve true", call("RNUserCredentialStorage.isSignedIn []"));

        assertEquals("resolve Account removed", call("RNUserCredentialStorage.removeToken []"));
        // A second remove finds no account to remove.
        assertEquals("resolve Account not found", call("RNUserCredentialStorage.removeToken []"));
        // After removal the scheme is still reported, with a null token.
        assertEquals("resolve {scheme=OAUTH, token=null}", call("RNUserCredentialStorage.getToken []"));

        // a token that fails to encrypt does not break the reads that follow
        call("RNUserCredentialStorage.addToken [\"user@example\",null]");
        // Only checks that the reads still resolve; their values are not compared.
        assertTrue(call("RNUserCredentialStorage.getToken []").startsWith("resolve"));
        assertTrue(call("RNUserCredentialStorage.isSignedIn []").startsWith("resolve"));
    }

    @Test
    public void cookiesAreSetAndDeleted() throws Exception {
        // Arguments are the URL, cookie name, value and an empty options object.
        assertEquals("resolve true", call("RNUserCredentialStorage.setCookie [\"http://127.0.0.1/\",\"session\",\"abc\",{}]"));
        assertEquals("session=abc", CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        assertEquals("resolve true", call("RNUserCredentialStorage.deleteCookies []"));
        // After deleteCookies, no cookie is returned for that URL.
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }

    @Test
    public void authenticatorServiceBindsTheAuthenticator() throws Exception {
        // Binding with the authenticator intent action must return a binder that speaks the
        // IAccountAuthenticator interface.
        IBinder binder = Robolectric.buildService(SkyIdAuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        assertNotNull(binder);
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
    }
}
