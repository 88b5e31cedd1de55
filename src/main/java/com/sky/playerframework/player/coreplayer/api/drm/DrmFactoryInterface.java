package com.sky.playerframework.player.coreplayer.api.drm;

import android.content.Context;

/**
 * The DRM factory allows access objects that are used to interact with DRM or access DRM content
 */
public interface DrmFactoryInterface {

    /**
     * Create a DrmInterface instance.
     *
     * @param context Android context
     * @return implementation of DrmInterface
     */
    DrmInterface createDrm(Context context);

    /**
     * Create a DrmPlayerInterface instance.
     *
     * @param context Android context
     * @return implementation of DrmPlayerInterface
     */
    DrmPlayerInterface createDrmPlayer(Context context);

    /**
     * Create a DrmActivationDatainstance.
     *
     * @return implementation of DrmActivationData
     */
    DrmActivationData createActivationData();

    /**
     * Create a DrmSecureSessionDetails instance.
     *
     * @return implementation of Secure Session Details
     */
    DrmSecureSessionDetails createSecureSessionDetails();
}
