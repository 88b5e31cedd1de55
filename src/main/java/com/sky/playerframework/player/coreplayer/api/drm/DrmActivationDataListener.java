package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * An interface defining methods which will be called by the DRM manager
 * to notify about events during activation process.
 */
public interface DrmActivationDataListener {

    /**
     * Called when the DRM manager is finished with the obtaining of the activation data.
     *
     * @param customerId the received activation data
     */
    void onActivationDataReceived(DrmActivationData customerId);

    /**
     * Called when the DRM manager is requesting to obtain valid activation data,
     * but there is no active activation data loaded,
     * therefore it is the responsibility of the app to provide it.
     */
    void onActivationDataRequested();

    /**
     * Called in case the DRM manager fails to obtain required data.
     */
    void onActivationDataError();
}
