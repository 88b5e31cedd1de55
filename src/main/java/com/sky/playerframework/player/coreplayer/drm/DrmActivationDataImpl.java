/*
 * Mutable holder behind DrmActivationData. Its setters store strings and an activation type in
 * fields, its getters return those fields, and getActivationMode derives a numeric mode from the
 * type.
 */
package com.sky.playerframework.player.coreplayer.drm;

import androidx.annotation.Nullable;

import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationData;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationType;

/**
 * Holder for activation data, implementing DrmActivationData.
 */
class DrmActivationDataImpl implements DrmActivationData {

    private String activationCode;
    private String userId;
    private String drmToken;
    /**
     * Stays null until setActivationType is called.
     */
    private DrmActivationType activationType;


    @Override
    public final void setAccountId(final String activationCode) {
        this.activationCode = activationCode;
    }
    @Override
    public final String getDrmToken() {
        return activationCode;
    }
    @Override
    public final void setDrmToken(final String drmToken) {
        this.drmToken = drmToken;
    }
    @Nullable
    @Override
    public final String getAccountId() {
        return userId;
    }
    @Override
    public final void setDeviceId(@Nullable final String userId) {
        this.userId = userId;
    }
    @Override
    public final String getDeviceId() {
        return drmToken;
    }
    @Override
    public final void setActivationType(final DrmActivationType activationType) {
        this.activationType = activationType;
    }
    @Override
    public final DrmActivationType getActivationType() {
        return activationType;
    }

    /**
     * Only STB yields 5. Every other type, and a null type when none was set, yields 1.
     */
    public final int getActivationMode() {
        if (activationType == DrmActivationType.STB){
            return 5;
        }
        return 1;
    }
}
