package com.sky.skyid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sky.skyid.helper.FalseAccountManagerFuture;

/**
 *
 *  Interacts with the Android account manager, adding and removing accounts, and retrieving auth tokens
 */
public class AccountAuthenticator {

    public static final String ACCOUNT_TYPE = AccountAuthenticator.class.getName();
    public static final String TOKEN_TYPE = "skyIdAuthToken";
    public static final String SCHEME_KEY = "scheme";
    public static final String TOKEN_KEY = "token";
    public static final String SCHEME_OAUTH = "OAUTH";
    private final Cache cache;
    private final String accountType;
    private final AccountManager accountManager;

    public AccountAuthenticator(Context appContext,
                                @Nullable AccountAuthenticator$LRUCache cache,
                                AccountManager accountManager) {
        // The cache may be null, and every use checks for that.
        this.cache = cache;
        this.accountType = appContext.getResources().getString(R.string.account_type);
        this.accountManager = accountManager;
    }

    /**
     * Adds an account, associating an identity with an auth token
     *
     * @param identity  The identity to associate with the auth token
     * @param authToken The auth token
     * @return true if the account was added
     */
    public final boolean addAccount(String identity, String authToken) {
        // The account name is the encrypted identity, not the plain one.
        final String idEncrypted = EncryptedDataManager.getInstance().encrypt(EncryptedDataManager.IDENTITY_ALIAS, identity);
        final String authTokenEncrypted = EncryptedDataManager.getInstance().encrypt(TOKEN_TYPE, authToken);
        if (cache != null) {
            // The cache receives the plain token and encrypts it itself. The account manager holds
            // the token encrypted here.
            cache.put(TOKEN_TYPE, authToken);
        }
        // The encrypted name differs on every call, so an existing account is reused to be found.
        final Account existing = getAccount();
        final Account account = existing != null ? existing : new Account(idEncrypted, accountType);
        final boolean success = accountManager.addAccountExplicitly(account, null, null);
        // The token is set even when addAccountExplicitly returns false, for example when the
        // account already exists. The return value only reports the add.
        accountManager.setAuthToken(account, TOKEN_TYPE, authTokenEncrypted);
        return success;
    }

    /**
     * Removes the local account.
     *
     * @param callback Called when the account has been removed.
     */
    public final void removeAccount(AccountManagerCallback<Boolean> callback)
    {
        // The cached token is dropped even when no account exists.
        if (cache != null) {
            cache.clear();
        }
        final Account account = getAccount();
        if (account == null) {
            // The callback runs in every case. With no account it runs at once on this thread.
            callback.run(new FalseAccountManagerFuture());
            return;
        }

        accountManager.removeAccount(account, callback, null);
    }

    /**
     * Returns a map of the auth scheme and the token itself. Attempts to get the token from the cache first, falling back
     * to getting it from the {@link AccountManager}
     *
     * @return Map containing the auth scheme and the token itself
     */
    public final WritableMap getTokenMap() {
        WritableMap result = Arguments.createMap();
        result.putString(SCHEME_KEY, SCHEME_OAUTH);
        // Only null counts as a miss. An empty string from a failed decrypt is returned as found.
        String authToken = cache != null ? cache.get(TOKEN_TYPE) : null;
        if (cache == null || authToken == null) {
            authToken = fetchAuthToken();
            // Empty or null tokens are not cached, so the next call asks the account manager
            // again.
            if (cache != null && !TextUtils.isEmpty(authToken)) {
                cache.put(TOKEN_TYPE, authToken);
            }
        }
        // The token is null when there is no account.
        result.putString(TOKEN_KEY, authToken);
        return result;
    }

    /**
     * Gets the auth token from the {@link AccountManager}
     */
    private String fetchAuthToken() {
        final Account account = getAccount();
        if (account != null) {
            final String authTokenEncrypted = accountManager.peekAuthToken(account, TOKEN_TYPE);
            try {
                // decrypt throws AssertionError when the stored value is not of the form data,iv.
                // Other failures return an empty string.
                return EncryptedDataManager.getInstance().decrypt(TOKEN_TYPE, authTokenEncrypted);
            } catch (AssertionError err) {
                // The stored token is not in the expected form: re-encrypt it and recreate the account
                final Account accountOldEncryption = getAccount();
                final String idEncrypted = EncryptedDataManager.getInstance().encrypt(EncryptedDataManager.IDENTITY_ALIAS, accountOldEncryption.name);
                final String authTokenNewEncryption = EncryptedDataManager.getInstance()
                        .encrypt(TOKEN_TYPE,
                        accountManager.peekAuthToken(accountOldEncryption, TOKEN_TYPE));
                // The old account is removed before the new one is added under the freshly
                // encrypted name.
                accountManager.removeAccount(accountOldEncryption, null, null);
                if (cache != null) {
                    cache.clear();
                }

                final Account accountNewEncryption = new Account(idEncrypted, accountType);
                if (accountManager.addAccountExplicitly(accountNewEncryption, null, null)) {
                    accountManager.setAuthToken(accountNewEncryption, TOKEN_TYPE, authTokenNewEncryption);
                    if (cache != null) {
                        cache.put(TOKEN_TYPE, authTokenNewEncryption);
                    }
                }
                // This returns the stored value exactly as it was read, not the re-encrypted one.
                return authTokenEncrypted;
            }
        }
        return null;
    }

    /**
     * A local account must exist, because account.name is read without a check.
     */
    private void recreateAccount() {
        // Get old data
        final Account account = getAccount();
        final String idEncrypted = EncryptedDataManager.getInstance().encrypt(EncryptedDataManager.IDENTITY_ALIAS, account.name);
        final String authTokenEncrypted = EncryptedDataManager.getInstance()
                .encrypt(TOKEN_TYPE,
                        accountManager.peekAuthToken(account, TOKEN_TYPE));


        // Remove and re-create the account
        accountManager.removeAccount(account, null, null);
        if (cache != null) {
            cache.clear();
        }

        Account newAccount = new Account(idEncrypted, accountType);
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            accountManager.setAuthToken(newAccount, TOKEN_TYPE, authTokenEncrypted);
            if (cache != null) {
                cache.put(TOKEN_TYPE, authTokenEncrypted);
            }
        }
    }

    /**
     * @return true if there is an account with a non-empty auth token
     */
    public final boolean hasAuthToken() {
        // This goes through getTokenMap, so it can fill the cache or recreate the account as a
        // side effect.
        WritableMap tokenMap = getTokenMap();
        String authToken = tokenMap.getString(TOKEN_KEY);
        return !TextUtils.isEmpty(authToken);
    }

    /**
     * Gets the local account or null if there isn't one
     */
    private Account getAccount() {
        // When several accounts of this type exist, the first one returned is used. When there are
        // none, this returns null.
        Account account = cachedAccount;
        if (cachedAccount == null) {
            final Account[] accounts = accountManager.getAccountsByType(accountType);
            if (accounts.length > 0) {
                account = accounts[0];
            }
        }
        return account;
    }

    private Account cachedAccount = null;
}
