/*
 * Exposes device information to JavaScript as a React Native module. getDeviceInfo asks the shared
 * DrmManager for the unique device ID and resolves only once the DRM layer returns one, merging
 * that ID into a fresh DeviceInfo map.
 */
package com.sky.playerbridge.device;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerbridge.drm.DrmManagerProxy;

public class RCTDeviceInfoManager extends ReactContextBaseJavaModule implements DeviceInfoManager {

    private DrmManagerProxy mDrmManagerProxy;

    public RCTDeviceInfoManager(ReactApplicationContext reactContext, DrmManagerProxy drmManagerProxy) {
        super(reactContext);
        mDrmManagerProxy = drmManagerProxy;
    }

    @Override
    public String getName() {
        // Name under which JavaScript looks up this module.
        return "SkyDeviceInfoManager";
    }

    @ReactMethod
    @Override
    public void getDeviceInfo(final Promise promise) {
        // Looked up on each call instead of stored, so the DrmManager singleton is created on
        // first use through the proxy.
        final DrmManager drmManager = mDrmManagerProxy.getDrmManager();
        final DeviceInfo deviceInfo = new DeviceInfo();
        String uniqueDeviceId = drmManager.getUniqueDeviceId();

        // A null ID means the DRM framework has not been initialised yet, so the promise is
        // rejected with an error code the caller can test for instead of resolving with an
        // incomplete map.
        if (uniqueDeviceId == null) {
            promise.reject("DEVICE_INFO.INIT_REQUIRED", "Framework not yet initialised, you must initialise it and wait for success before fetching device id");
        } else {
            deviceInfo.setUniqueDeviceId(uniqueDeviceId);
            promise.resolve(deviceInfo.toWritableMap());
        }
    }

}
