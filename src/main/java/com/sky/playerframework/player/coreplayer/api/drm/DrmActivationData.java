package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * Contains data required for successful activation of the Cisco Drm.
 */
public interface DrmActivationData {

    /**
     * @return {@link DrmActivationType} of this set of DRM activation data.
     */
    DrmActivationType getActivationType();

    /**
     * Sets the type of activation that this object will be used for.
     *
     * @param activationType {@link DrmActivationType} to activate
     */
    void setActivationType(DrmActivationType activationType);

    /**
     * Gets the DRM activation token.
     *
     * The Activation Token is used when connecting to a DRM enabled OTT domain.
     *
     * @return the DRM Activation Token.
     */
    String getDrmToken();

    /**
     * Sets the DRM activation token.
     *
     * The Activation Token is used when connecting to a DRM enabled OTT domain.
     *
     * @param drmToken Token supplied by the provider
     */
    void setDrmToken(String drmToken);

    /**
     * Gets the device id used during activation.
     *
     * @return Unique device id
     */
    String getDeviceId();

    /**
     * Used to set a custom device id when using the STB activation type.
     *
     * @param deviceID Unique device id
     */
    void setDeviceId(String deviceID);

    /**
     * Gets the account id associated with the device.
     *
     * The account id is the user id of the account associated with the device being activated.
     *
     * @return User's account id.
     */
    String getAccountId();

    /**
     * Sets the account id to be associated with the device.
     *
     * @param accountId User's account id.
     */
    void setAccountId(String accountId);
}
