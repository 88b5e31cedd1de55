/*
 * Exposes CustomWebView to JavaScript as PPVWebView. React creates instances through
 * createViewInstance, applies the url, javaScriptEnabled and injectedJavaScript props to them, and
 * sends the overrideUrlLoading command, which is passed to the view's openUrl.
 */
package com.welravel.boxoffice.react.component.webview

import android.view.ViewGroup
import com.facebook.infer.annotation.Assertions
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class PPVWebViewManager : SimpleViewManager<CustomWebView>() {

    /**
     * Holds only the most recently created view, because each createViewInstance overwrites it.
     */
    private var webView: CustomWebView? = null

    override fun createViewInstance(reactContext: ThemedReactContext): CustomWebView {
        webView = CustomWebView(reactContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        return webView!!
    }

    // ---------------------------------------------------------------------------------------------
    // IMPLEMENTED PROPS
    // ---------------------------------------------------------------------------------------------

    @ReactProp(name = "url")
    fun setUrl(view: CustomWebView, url: String?) {
        // A null url is ignored. This path calls loadUrl directly, so tel: links are not sent to
        // the dialer here, unlike with the command.
        url?.let { view.loadUrl(it) }
    }

    @ReactProp(name = "javaScriptEnabled", defaultBoolean = true)
    fun setJavaScriptEnabled(view: CustomWebView, enabled: Boolean) {
        view.settings.javaScriptEnabled = enabled
    }

    @ReactProp(name = "injectedJavaScript")
    fun setInjectedJavaScript(view: CustomWebView, js: String?) {
        view.injectedJavaScript = js
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    // ---------------------------------------------------------------------------------------------
    // COMMANDS
    // ---------------------------------------------------------------------------------------------

    override fun getCommandsMap(): Map<String, Int>? {
        // JavaScript dispatches by this name, and its id 1 must match the branch in
        // receiveCommand.
        return MapBuilder.of("overrideUrlLoading", COMMAND_OVERRIDE_URL)
    }

    override fun receiveCommand(view: CustomWebView, commandId: Int, args: ReadableArray?) {
        super.receiveCommand(view, commandId, args)
        Assertions.assertNotNull(view)
        Assertions.assertNotNull(args)
        when (commandId) {
            // The first argument is taken as the URL; a null args array or a missing string throws
            // before openUrl is reached.
            COMMAND_OVERRIDE_URL -> view.openUrl(args?.getString(0)!!)

            else -> throw IllegalArgumentException(
                    String.format(
                            "Unsupported command %d received by %s.",
                            commandId,
                            this.javaClass.simpleName,
                    )
            )
        }
    }

    companion object {

        private const val REACT_CLASS = "PPVWebView"

        private const val COMMAND_OVERRIDE_URL = 1
    }

}
