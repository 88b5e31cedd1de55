/*
 * Provides a WebView for React Native that reports navigation to JavaScript instead of following
 * links itself. Its EventWebClient lets the first page load normally, then turns each later
 * navigation into a shouldStartLoadWithRequest event. JavaScript can answer through openUrl, which
 * sends tel: links to the dialer and loads anything else in this view. After each page finishes,
 * injectedJavaScript runs in it and loadFinish is emitted, while resource errors emit renderError.
 */
package com.welravel.boxoffice.react.component.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext

class CustomWebView(private val reactContext: ThemedReactContext)
    : WebView(reactContext) {

    /**
     * Set from the injectedJavaScript prop and read only in onPageFinished, so a change takes
     * effect on the next page that finishes loading.
     */
    var injectedJavaScript: String? = null

    init {
        setWebViewClient(EventWebClient(this))
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(false)
        settings.pluginState = WebSettings.PluginState.ON
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.javaScriptEnabled = true
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun applySettings() {
        setWebViewClient(EventWebClient(this))
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(false)
        settings.pluginState = WebSettings.PluginState.ON
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.javaScriptEnabled = true
    }

    private fun dial(phoneNumber: String) {
        val dial = Intent(Intent.ACTION_DIAL)
        dial.data = Uri.parse(phoneNumber)
        reactContext.startActivity(dial)
    }

    fun openUrl(url: String) {
        // For example, "tel:5551234" opens the dial screen with that number filled in, while an
        // https URL is loaded in this view.
        if (url.startsWith(telScheme)) dial(url) else loadUrl(url)
    }

    private fun emitLoadFinish() {
        emit2(loadFinishEvent, false)
    }

    private fun emitRenderError() {
        emit2(renderErrorEvent, true)
    }

    /**
     * Events go through the global device event emitter, so they carry no view id and listeners
     * cannot tell several instances apart.
     */
    private fun emit2(eventName: String, data: Any?) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, data)
    }

    private class EventWebClient(private val webView: CustomWebView) : WebViewClient() {

        private var currentUrl: String? = null

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // currentUrl stays null until the first onPageFinished, so the initial page and its
            // redirects load normally. After that, every navigation is cancelled and left to
            // JavaScript to handle.
            if (currentUrl.isNullOrEmpty()) return false

            val event = Arguments.createMap()
            event.putString("navigationType", "click")
            event.putString("url", url)

            webView.emit2(CustomWebView.shouldStartLoadEvent, event)

            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            currentUrl = url
            webView.injectedJavaScript?.let {
                // The script is wrapped in an immediately invoked function, so "x=1" runs as
                // javascript:(function() {x=1})().
                view.loadUrl("javascript:(function() {$it})()")
            }
            webView.emitLoadFinish()
        }

        override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
        ) {
            // This overload also fires for failed subresources, so one page can emit renderError
            // several times.
            super.onReceivedError(view, request, error)
            webView.emitRenderError()
        }
    }

    companion object {

        private const val telScheme = "tel:"
        private const val shouldStartLoadEvent = "shouldStartLoadWithRequest"
        private const val loadFinishEvent = "loadFinish"
        private const val renderErrorEvent = "renderError"
    }
}
