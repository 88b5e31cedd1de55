/*
 * Account authenticator that refuses or gives fixed answers to what the system forwards. Most
 * request methods return an unsupported-operation error bundle. editProperties throws, hasFeatures
 * answers false for any feature list, and a token label is just its type.
 */
package com.sky.skyid;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * The authenticator of the app's account type. Accounts are added by the app itself
 * (AccountAuthenticator), so the requests the system forwards here are not supported.
 */
public class SkyIdAuthenticator extends AbstractAccountAuthenticator {

    public SkyIdAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Throws rather than returning the error bundle that the other request methods give.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // An addAccount request forwarded by AccountManager gets the error bundle, so no account
        // is ever created through this path.
        return unsupported();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        return unsupported();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string is used as its own label.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // False for every account and every requested feature list, an empty list included.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * AccountManager reads a returned bundle holding KEY_ERROR_CODE as a failure and hands the
     * code and message to the caller.
     */
    private static Bundle unsupported() {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "Not supported");
        return result;
    }
}
