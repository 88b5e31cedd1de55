/*
 * Holds a cached token availability state and keeps it in step with the tokens stored in
 * SpsAccountManager, clearing the stored tokens whenever the state moves to a token-less value.
 * The constructor derives the start state: no web token gives NO_TOKENS, a web token without an
 * OTT gives NO_OTT_TOKEN, and both give OK. Every read through getTokenState re-checks the account
 * first, so tokens added or removed elsewhere are reflected before the state is returned.
 */
package com.sky.sps.api;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sky.sps.account.SpsAccountManager;

public class SpsTokenStateRepository {

    @VisibleForTesting
    SpsTokenAvailabilityState tokenState;
    private final SpsAccountManager accountManager;

    public SpsTokenStateRepository(final SpsAccountManager accountManager) {
        this.accountManager = accountManager;
        if (accountManager.hasWebToken()) {
            if (accountManager.hasOttToken()) {
                tokenState = SpsTokenAvailabilityState.OK;
            } else {
                tokenState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
            }
        } else {
            tokenState = SpsTokenAvailabilityState.NO_TOKENS;
        }
    }

    final void setNoOttToken() {
        this.tokenState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
        accountManager.clearOttToken();
    }

    /**
     * Also clears the stored OTT, so getTokenState keeps seeing no OTT and leaves the pending
     * state as it is until saveOttToken or a reset.
     */
    final void setOttTokenPending() {
        this.tokenState = SpsTokenAvailabilityState.OTT_TOKEN_REQUEST_PENDING;
        accountManager.clearOttToken();
    }

    final void saveOttToken(@NonNull String ott) {
        accountManager.setOttToken(ott);
        tokenState = SpsTokenAvailabilityState.OK;
    }

    final void setNoTokens() {
        this.tokenState = SpsTokenAvailabilityState.NO_TOKENS;
        accountManager.clearAllTokens();
    }

    final SpsTokenAvailabilityState getTokenState() {
        if (accountManager.hasWebToken()) {
            if (accountManager.hasOttToken()) {
                // Only NO_OTT_TOKEN and NO_TOKENS are promoted to OK here. A pending state stays
                // pending even if an OTT has appeared: with OTT_TOKEN_REQUEST_PENDING and both
                // tokens stored, the method returns OTT_TOKEN_REQUEST_PENDING.
                if (tokenState == SpsTokenAvailabilityState.NO_OTT_TOKEN || tokenState == SpsTokenAvailabilityState.NO_TOKENS) {
                    saveOttToken(accountManager.getOttToken());
                }
            } else {
                // Example: the state is OK but the OTT was cleared elsewhere, so the state resets
                // to NO_OTT_TOKEN. OTT_TOKEN_REQUEST_PENDING is kept as it is.
                if (tokenState == SpsTokenAvailabilityState.OK || tokenState == SpsTokenAvailabilityState.NO_TOKENS) {
                    setNoOttToken();
                }
            }
        } else {
            setNoTokens();
        }
        return tokenState;
    }

    /**
     * Applies the same reconciliation as getTokenState for the case where a web token exists,
     * taking whether an OTT is present as a parameter.
     */
    private void refreshStateFromAccount(boolean hasOttToken) {
        if (hasOttToken) {
            if (tokenState == SpsTokenAvailabilityState.NO_OTT_TOKEN || tokenState == SpsTokenAvailabilityState.NO_TOKENS) {
                saveOttToken(getOttToken());
            }
        } else {
            if (tokenState == SpsTokenAvailabilityState.OK || tokenState == SpsTokenAvailabilityState.NO_TOKENS) {
                setNoOttToken();
            }
        }
    }


    private void initTokenState() {
        if (accountManager.hasWebToken()) {
            if (accountManager.hasOttToken()) {
                tokenState = SpsTokenAvailabilityState.OK;
            } else {
                tokenState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
            }
        } else {
            tokenState = SpsTokenAvailabilityState.NO_TOKENS;
        }
    }

    private String getOttToken() {
        return accountManager.getOttToken();
    }
}
