/*
 * Exposes one promise-based call to React Native JavaScript under the name
 * SkyPlayerFrameworkManager, and that call waits for DRM initialisation. initialise fetches the
 * DrmManager from the injected proxy and registers a listener whose three outcomes each settle the
 * promise: success resolves with null, and an error or a cancellation rejects with a code. When
 * the proxy yields no manager, the promise is rejected at once and no listener is registered.
 */
package com.sky.playerbridge.framework;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerbridge.drm.DrmManagerProxy;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInitializationCallback;

public class RCTSkyPlayerFrameworkManagerModule extends ReactContextBaseJavaModule {

    private DrmManagerProxy mDrmManagerProxy;

    public RCTSkyPlayerFrameworkManagerModule(ReactApplicationContext reactContext, DrmManagerProxy drmManagerProxy) {
        super(reactContext);
        this.mDrmManagerProxy = drmManagerProxy;
    }

    @Override
    public String getName() {
        return "SkyPlayerFrameworkManager";
    }

    @ReactMethod
    public void initialise(ReadableMap config, final Promise promise) {

        DrmManager drmManager = mDrmManagerProxy.getDrmManager();

        if (null != drmManager) {
            drmManager.addFrameworkListener(new DrmInitializationCallback() {
                @Override
                public void onInitializationSucceeded() {
                    promise.resolve(null);
                }

                @Override
                public void onInitializationError(DrmErrorCode errorCode, int systemCode) {
                    // systemCode is printed as eight zero-padded hex digits, so 255 gives
                    // 0x000000ff and -1 gives 0xffffffff.
                    String msg = String.format("It was not possible to initialize DRM. Error code: 0x%08x", systemCode);
                    promise.reject("DRM_NOT_INITIALISED", errorCode.toString(),  new Throwable(msg));
                }

                @Override
                public void onInitializationCancelled() {
                    // Cancellation has its own code, which lets JavaScript tell a lost
                    // initialisation apart from a failed one; a failed one reuses
                    // DRM_NOT_INITIALISED.
                    promise.reject("DRM_INITIALISATION_LOST", new Throwable("It was not possible to initialize DRM."));
                }
            });
        } else {
            promise.reject("DRM_NOT_INITIALISED", new Throwable("It was not possible to get an instance of DrmManager."));
        }
    }

}
