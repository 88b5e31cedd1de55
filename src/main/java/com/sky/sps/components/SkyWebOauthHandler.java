/*
 * Runs a token sign-in inside a WebView. setupWebView enables JavaScript, installs a client that
 * inspects the URL of each finished page, and then loads the configured authorisation URL. When a
 * finished URL carries both the access_token= and &token_type markers, the token text is cut out
 * and handed to the callback. Any later pages are ignored. Nothing happens until setupWebView is
 * called on a constructed handler.
 */
package com.sky.sps.components;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SkyWebOauthHandler {
    static final String TAG = SkyWebOauthHandler.class.getSimpleName();
    SkyWebOauthCallback callback;

    private final String url;

    private SkyWebOauthHandler(SkyWebOauthCallback callback) {
        this.callback = callback;
        this.url = "https://demo.auth.example/authorise/app?response_type=token&client_id=YOUR_CLIENT_ID&appearance=compact";
    }

    /**
     * The given URL is loaded unchanged; it must redirect to a URL carrying the token markers for
     * the callback to fire.
     */
    public SkyWebOauthHandler(String url, SkyWebOauthCallback callback) {
        this.callback = callback;
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Kept per installed client, so onTokenReceived fires at most once even if later
            // redirects still carry the token.
            boolean tokenFound;
            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);

                Uri uri = Uri.parse(url);
                new StringBuilder("URI String: ").append(uri.toString());

                if (!tokenFound) {
                    if (hasAccessToken(uri)) {
                        tokenFound = true;
                        callback.onTokenReceived(extractAccessToken(uri));
                    }
                }
            }
        });

        // The load starts only after the client is installed, so the first page's finish is
        // already observed.
        webView.loadUrl(getUrl());
    }

    private static boolean hasAccessToken(Uri uri) {
        // Both markers must be present before extraction. A URL with
        // access_token= but no &token_type is treated as having no token.
        return uri.toString().contains("access_token=") && uri.toString().contains("&token_type");
    }

    private static String extractAccessToken(Uri uri) {
        // Takes the text between the first access_token= and the next &, e.g.
        // "#access_token=abc&token_type=bearer" gives "abc".
        String value = uri.toString().split("access_token=")[1];
        return value.split("&")[0];
    }

    private String getUrl() {
        return url;
    }
}
