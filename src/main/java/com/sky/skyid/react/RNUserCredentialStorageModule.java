/*
 * Exposes account token and cookie operations to JavaScript as promise-based React methods. Token
 * calls go to an AccountAuthenticator taken from the application's component graph. Cookie calls
 * go through React Native's ForwardingCookieHandler. Expected outcomes, such as an account that
 * already exists or cannot be found, resolve the promise with a status string. Rejections come
 * only from thrown exceptions or a missing cookie handler.
 */
package com.sky.skyid.react;

import androidx.annotation.VisibleForTesting;

import com.welravel.boxoffice.MainApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.sky.skyid.AccountAuthenticator;
import com.sky.skyid.react.util.ReactNameUtil;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNUserCredentialStorageModule extends ReactContextBaseJavaModule {

    private static final String SET_COOKIE_HEADER = "Set-cookie";
    private final AccountAuthenticator accountManager;
    private ForwardingCookieHandler mCookieHandler = null;

    public RNUserCredentialStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCookieHandler = new ForwardingCookieHandler(reactContext);
        // Takes the provider's lazily created static authenticator, so this module shares account
        // state with every other caller of getAuthenticator.
        this.accountManager = MainApplication.getComponent(reactContext).getAccountProvider().getAuthenticator();
    }

    /**
     * Injects the authenticator and leaves mCookieHandler null, so on an instance built this way
     * deleteCookies rejects with its no-handler message.
     */
    @VisibleForTesting
    RNUserCredentialStorageModule(ReactApplicationContext reactContext, AccountAuthenticator accountManager) {
        super(reactContext);
        this.accountManager = accountManager;
    }
    
    @Override
    public String getName() {
        // Removes "Module" from the simple class name, so JavaScript sees this module as
        // RNUserCredentialStorage.
        return ReactNameUtil.stripModuleSuffix(RNUserCredentialStorageModule.class);
    }

    @ReactMethod
    public void addToken(String id, String accessToken, Promise promise) {
        // A false result still resolves rather than rejects, so JavaScript has to tell the two
        // outcomes apart by the message text.
        boolean created = accountManager.addAccount(id, accessToken);
        if (created) {
            promise.resolve("Account created");
            resetUserChoices();
        } else {
            promise.resolve("An account already exists, sign out first");
        }
    }

    @ReactMethod
    public void removeToken(Promise promise) {
        doRemoveToken(promise);
    }

    private void doRemoveToken(final Promise promise) {
        // Removal completes asynchronously: the promise is settled inside this lambda when the
        // future finishes, not when removeToken returns.
        accountManager.removeAccount(accountManagerFuture -> {
            try {
                // Any exception thrown by getResult is caught below and rejects the promise.
                Boolean success = accountManagerFuture.getResult();
                // Unboxing a null result throws NullPointerException, which the same catch turns
                // into a rejection.
                if (success) {
                    promise.resolve("Account removed");
                    resetUserChoices();
                } else {
                    promise.resolve("Account not found");
                }
            } catch (Exception e) {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void getToken(Promise promise) {
        promise.resolve(accountManager.getTokenMap());
    }

    @ReactMethod
    public void isSignedIn(Promise promise) {
        // Resolves with a plain boolean, so callers never see an error from this check.
        boolean hasToken = accountManager.hasAuthToken();
        promise.resolve(hasToken);
    }

    private void resetUserChoices() {
        // Intentionally empty.
    }

    private boolean validKey(ReadableMap cookie, String key, ReadableType expectedType) {
        // True only if the key exists and its value has expectedType; a key whose value has
        // another type, including null, gives false.
        return cookie.hasKey(key) && cookie.getType(key) == expectedType;
    }

    @ReactMethod
    public void deleteCookies(Promise promise) {
        // Instances built with the test constructor take this branch, because it never creates a
        // handler.
        if (mCookieHandler == null) {
            promise.reject("No cookie handler available");
            return;
        }

        // Resolves true once clearing calls back, whatever Boolean the handler passes.
        mCookieHandler.clearCookies(aBoolean -> promise.resolve(true));
    }

    @ReactMethod
    public void setCookie(String url, String key, String value, ReadableMap useWebKit, Promise promise) {
        try {
            // A malformed url throws URISyntaxException, which the catch turns into a rejection.
            URI uri = new URI(url);
            Map<String, List<String>> headers = new HashMap<>();
            // The cookie is sent as a single header value: for key "sid" and value "abc" the
            // handler receives Set-cookie: [sid=abc] for this URI.
            headers.put(SET_COOKIE_HEADER, Collections.singletonList(key + "=" + value));
            mCookieHandler.put(uri, headers);
            promise.resolve(true);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }
}
