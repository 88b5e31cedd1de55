/*
 * Lazily builds one AccountAuthenticator from the context, cache and account manager given to the
 * constructor, then returns that same instance from every later getAuthenticator call.
 */
package com.sky.skyid.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.sky.skyid.AccountAuthenticator;
import com.sky.skyid.AccountAuthenticator$LRUCache;

public class AccountProvider {

    /**
     * Static, so the first authenticator built is shared by every provider; once it exists, the
     * constructor arguments of later providers are never used.
     */
    private static volatile AccountAuthenticator authenticator = null;
    private Context context;
    private AccountManager accountManager;
    private AccountAuthenticator$LRUCache lruCache;

    public AccountProvider(Context context, AccountAuthenticator$LRUCache lruCache, AccountManager accountManager) {
        this.context = context;
        this.lruCache = lruCache;
        this.accountManager = accountManager;
    }

    public final synchronized AccountAuthenticator getAuthenticator() {
        if (authenticator == null) {
            authenticator = new AccountAuthenticator(context, lruCache, accountManager);
        }
        return authenticator;
    }
}
