package com.sky.playerframework.player.coreplayer.api.drm;

import com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper;

/**
 * Lets the caller check, before activation, whether the given CiscoDrmWrapper has all the
 * activation data it needs.
 */
public interface DrmActivationDataProvider {

    /**
     * Checks if the activation data provider is able to provide all the data necessary to perform the activation.
     * @param drmManager the {@link CiscoDrmWrapper} for which the activation is to be performed
     * @return <code>true</code> if the {@link CiscoDrmWrapper} has all the necessary activation data; <code>false</code> otherwise
     */
    boolean canProvideActivationData(CiscoDrmWrapper drmManager);
}
