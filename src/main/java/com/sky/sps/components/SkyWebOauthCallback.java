/*
 * Callback for the web sign-in flow: onTokenReceived receives the extracted access token, and
 * onCancel covers cancellation.
 */
package com.sky.sps.components;

public interface SkyWebOauthCallback {
    void onTokenReceived(String token);

    void onCancel();
}
