/*
 * Registers the app's native pieces with React Native: createNativeModules builds a signature
 * module, a system screen-control module and an orientation module, and createViewManagers exposes
 * the PPVWebView view manager.
 */
package com.welravel.boxoffice

import com.welravel.boxoffice.react.component.webview.PPVWebViewManager
import com.welravel.boxoffice.react.module.screen.ScreenOrientationModule
import com.welravel.boxoffice.react.module.screen.ScreenSystemControlModule
import com.welravel.boxoffice.shmac.signature.RNSignatureModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.sky.sps.security.HMAC

class SSBOAppPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // A fresh HMAC with debug mode turned off is built on each call and handed only to
        // RNSignatureModule.
        val hmacGenerator =  HMAC().apply {
            setDebugMode(false)
        }

        return listOf(
                RNSignatureModule(reactContext, hmacGenerator),
                ScreenSystemControlModule(reactContext),
                ScreenOrientationModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf(
                PPVWebViewManager()
        )
    }

}
