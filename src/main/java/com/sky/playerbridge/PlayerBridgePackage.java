/*
 * Registers the player bridge with React Native by supplying one video player view manager and
 * three native modules, and wiring shared collaborators between them. Both factory methods go
 * through ensureViewManager, so the result does not depend on which one React calls first. The
 * view list and the video player module get the same view manager instance. A single
 * DrmManagerProxy is given to both the framework module and the device info module, so they reach
 * the same DrmManager singleton.
 */
package com.sky.playerbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.sky.playerbridge.device.RCTDeviceInfoManager;
import com.sky.playerbridge.drm.DrmManagerProxy;
import com.sky.playerbridge.framework.RCTSkyPlayerFrameworkManagerModule;
import com.sky.playerbridge.videoplayer.ExternalDisplayCheckHelperFactory;
import com.sky.playerbridge.videoplayer.RCTSkyVideoPlayerManager;
import com.sky.playerbridge.videoplayer.RCTSkyVideoPlayerViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerBridgePackage implements ReactPackage {

    /**
     * Created lazily and then reused, so the instance React registers as a view manager is the one
     * the video player module controls.
     */
    private RCTSkyVideoPlayerViewManager videoPlayerViewManager;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        ensureViewManager();
        return Collections.<ViewManager>singletonList(videoPlayerViewManager);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        ensureViewManager();
        List<NativeModule> nativeModules = new ArrayList<>();
        DrmManagerProxy drmManagerProxy = new DrmManagerProxy(reactContext);
        ExternalDisplayCheckHelperFactory externalDisplayCheckHelperFactory = new ExternalDisplayCheckHelperFactory();

        nativeModules.add(new RCTSkyPlayerFrameworkManagerModule(reactContext, drmManagerProxy));
        nativeModules.add(new RCTSkyVideoPlayerManager(reactContext, videoPlayerViewManager, externalDisplayCheckHelperFactory));
        nativeModules.add(new RCTDeviceInfoManager(reactContext, drmManagerProxy));

        return nativeModules;
    }

    /**
     * Creates the view manager only on first use; later calls keep the existing instance rather
     * than replacing it.
     */
    private void ensureViewManager() {
        if (videoPlayerViewManager == null) {
            videoPlayerViewManager = new RCTSkyVideoPlayerViewManager();
        }
    }
}
