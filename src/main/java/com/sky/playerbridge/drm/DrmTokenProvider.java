/*
 * Supplies account credentials to the DRM layer when it asks for activation data. DrmManager fills
 * in the user ID and DRM token, then registers this object with the DRM interface. When the DRM
 * layer calls canProvideActivationData it passes itself as the listener. Within that same call it
 * gets either a filled DrmActivationData or an error callback.
 */
package com.sky.playerbridge.drm;

import androidx.annotation.NonNull;

import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationData;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationDataListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationDataProvider;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationType;
import com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;

public final class DrmTokenProvider implements DrmActivationDataProvider {

    private DrmActivationDataListener listener;

    private boolean activated;
    private String deviceId;
    private String userId;
    private String drmToken;

    private void notifyDataRequested() {
        DrmActivationDataListener listener = this.listener;
        if (listener != null) {
            listener.onActivationDataRequested();
        }
    }

    /**
     * Builds a new data object with the OTT activation type on every request, so changed
     * credentials appear in the next request but not in data already delivered.
     */
    private DrmActivationData buildActivationData() {
        DrmFactory drmFactory = new DrmFactory();

        DrmActivationData newActivationData = drmFactory.createActivationData();
        newActivationData.setAccountId(userId);
        newActivationData.setDrmToken(drmToken);
        newActivationData.setActivationType(DrmActivationType.OTT);
        newActivationData.setDeviceId(deviceId);

        return newActivationData;
    }

    @Override
    public final boolean canProvideActivationData(@NonNull CiscoDrmWrapper listener) {
        // Stores the caller as the current listener, replacing any earlier one.
        this.listener = listener;

        // Both credentials must be set; if either is null, for example before DrmManager.activate
        // runs, the listener gets an error instead of data.
        if ((this.userId != null) && (this.drmToken != null)) {
            DrmActivationDataListener currentListener = this.listener;
            DrmActivationData ciscoDrmActivationData = buildActivationData();
            currentListener.onActivationDataReceived(ciscoDrmActivationData);
        } else {
            this.listener.onActivationDataError();
        }
        // Returns true in both branches; the outcome is reported only through the listener
        // callbacks.
        return true;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    private void setSessionId(String sessionId) {
        this.deviceId = sessionId;
    }

    public final void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }
}
