/*
 * Supplies the authenticator that VaultAuthenticationService hands to the account framework; every
 * override returns null and does nothing.
 */
package com.sky.vault.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.os.Bundle;

/**
 * Android only lets an app add accounts explicitly and set their user data for an account type
 * whose authenticator belongs to that app, which is the role this class fills for the vault's
 * accounts.
 */
public class VaultAccountAuthenticator extends AbstractAccountAuthenticator {


    /**
     * Passes the service up as the Context the superclass constructor requires.
     */
    public VaultAccountAuthenticator(VaultAuthenticationService service) {
        super(service);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle) {
        // addAccount does nothing, so accounts of this type come only from addAccountExplicitly in
        // AndroidAccountRepository, which does not call this method.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) {
        return null;
    }
}
