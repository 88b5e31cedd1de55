/*
 * Callback for an authentication attempt, reporting a received token, success, or one of two kinds
 * of error.
 */
package com.sky.sps.api;

import com.sky.sps.errors.SpsError;

public interface SpsAuthCallback {

    void onTokenReceived(String token);

    void onAuthSuccess();

    void onAuthFailure(SpsError error);

    void onAuthError(SpsError error);
}
