/*
 * Stores string key-value pairs as user data on Android accounts of one type, with a primary and a
 * shared account under separate names. Each get or set first searches the accounts of the
 * configured type for the name and, when none matches, adds that account explicitly, so the first
 * access of either area creates its account. Values pass through untouched; VaultAccountManager
 * encrypts them before they arrive here.
 */
package com.sky.vault.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;

import com.sky.vault.VaultLogger;

public class AndroidAccountRepository {

    private static final String DEFAULT_PASSWORD = "SAV(E)";
    private AccountManager accountManager;
    private String accountType;
    private String sharedAccountName;
    private String accountName;

    public AndroidAccountRepository(Context context,
                                    String accountType,
                                    String accountName,
                                    String sharedAccountName) {
        this.accountManager = AccountManager.get(context);
        this.accountType = accountType;
        this.sharedAccountName = sharedAccountName;
        this.accountName = accountName;
    }

    /**
     * Linear scan by exact, case-sensitive name, taking the first match. The result of
     * addAccountExplicitly is not checked, so the newly built Account is returned and used whether
     * or not the add succeeded.
     */
    private Account getOrCreateAccount(String accountName) {
        String.format("getOrCreateAccount is called for account [ %s ]", accountName);
        VaultLogger.logDebug();
        Account result = null;

        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            if (account.name.equals(accountName)) {
                result = account;
                break;
            }
        }

        if (result == null) {
            String.format("account [ %s ] is not ready and will be created", accountName);
            VaultLogger.logDebug();
            result = new Account(accountName, accountType);
            // The account is created with a fixed password and no initial user data; values are
            // attached afterwards through setUserData.
            accountManager.addAccountExplicitly(result, DEFAULT_PASSWORD, null);
        } else {
            String.format("account [ %s ] is ready", accountName);
            VaultLogger.logDebug();
        }
        return result;
    }

    public final void setAccountValue(String key, String value) {
        // Each call repeats the account lookup; no Account object is kept between calls.
        accountManager.setUserData(getOrCreateAccount(accountName), key, value);
    }

    public final String getAccountValue(String key) {
        // Returns null when the key was never set on the account.
        return accountManager.getUserData(getOrCreateAccount(accountName), key);
    }

    public final void setSharedValue(String key, String value) {
        // Uses the shared account name, so the same key here and in setAccountValue names two
        // different values.
        accountManager.setUserData(getOrCreateAccount(sharedAccountName), key, value);
    }

    public final String getSharedValue(String key) {
        return accountManager.getUserData(getOrCreateAccount(sharedAccountName), key);
    }

    @SuppressLint("MissingPermission")
    private Account findAccount(String accountName) {
        Account result = null;
        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            if (account.name.equals(accountName)) {
                result = account;
                break;
            }
        }

        return result;
    }
}
