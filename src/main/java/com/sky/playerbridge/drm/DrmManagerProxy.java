/*
 * Defers DrmManager creation to first use. Each getDrmManager call resolves the singleton with the
 * context captured when the proxy was built, so modules can hold the proxy before DRM exists.
 */
package com.sky.playerbridge.drm;

import com.facebook.react.bridge.ReactApplicationContext;

public class DrmManagerProxy {

    private ReactApplicationContext mReactContext;

    public DrmManagerProxy(ReactApplicationContext reactContext) {
        this.mReactContext = reactContext;
    }

    public final DrmManager getDrmManager() {
        return DrmManager.getInstance(mReactContext);
    }

}
