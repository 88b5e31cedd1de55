/*
 * Keeps the process-wide DRM interface from the player framework, created once through DrmFactory
 * and paired with a single DrmTokenProvider. Callers register initialisation and activation
 * callbacks, then call activate with an account ID and token, which hands the token provider to
 * the DRM interface. Activation is guarded by a local flag, so repeated activate calls leave the
 * first credentials in place. isActivated reports the DRM interface's own state instead of that
 * flag.
 */
package com.sky.playerbridge.drm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactContext;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmFactoryInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInitializationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;

public class DrmManager {

    private static final String TAG = "PlayerBridge" + DrmManager.class.getSimpleName();

    /**
     * Later getInstance calls return this instance whatever context they pass.
     */
    private static DrmManager instance;

    private int referenceCount;

    private DrmFactoryInterface drmFactory;
    private DrmInterface drmInterface;
    private DrmTokenProvider tokenProvider;
    private boolean activated;

    /**
     * Synchronized so two threads calling at once cannot both create an instance; the context is
     * used only on the first call.
     */
    public static synchronized DrmManager getInstance(ReactContext reactContext) {
        if (instance == null) {
            instance = new DrmManager(reactContext);
        }
        return instance;
    }

    private DrmManager(Context context) {
        drmFactory = new DrmFactory();
        drmInterface = drmFactory.createDrm(context);
        tokenProvider = new DrmTokenProvider();
    }

    private void incrementReferenceCount() {
        referenceCount++;
    }

    private void decrementReferenceCount() {
        referenceCount--;
        if (referenceCount == 0) {
            drmInterface.close();
            drmInterface.setFallbackTokenProvider(tokenProvider);
            activated = false;
        }
    }

    public final void addFrameworkListener(@NonNull DrmInitializationCallback listener) {
        drmInterface.setInitializationCallback(listener);
    }

    /**
     * The listener is registered only while the DRM interface reports it is not activated, so a
     * listener added after activation is not set.
     */
    public final void addActivationListener(@NonNull DrmActivationCallback listener) {
        if (!isActivated()) {
            drmInterface.setActivationCallback(listener);
        }
    }

    public final void activate(@NonNull String accountId, @NonNull String drmToken) {
        // Only the first call takes effect; credentials passed later are ignored while the flag
        // stays set.
        if (!activated) {
            tokenProvider.setUserId(accountId);
            tokenProvider.setDrmToken(drmToken);
            drmInterface.setTokenProvider(tokenProvider);
            activated = true;
        }
    }

    /**
     * Returns whatever the DRM interface reports; RCTDeviceInfoManager treats null as not yet
     * initialised.
     */
    public final String getUniqueDeviceId() {
        return drmInterface.getUniqueDeviceIdentifier();
    }

    public final boolean isActivated() {
        return drmInterface.isActivated();
    }

    private boolean isInitialized() {
        return drmInterface.isInitialized();
    }
}
