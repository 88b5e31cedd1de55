package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * A set of methods that will be called by the DRM system to obtain required secure session details.
 */
public interface DrmSecureSessionDetails {

    /**
     * Retrieves the secure session id.
     *
     * <p>This may be changed by the secure session server.
     *
     * @return session id
     */
    String getSessionId();

    /**
     * Sets/updates the secure session id.
     *
     * <p>This generally is to be called backed after {@link
     * DrmSecureSessionCallback#onSessionOpened()} or {@link
     * DrmSecureSessionCallback#onSessionClosed()}.
     */
    void setSessionId(String id);

    /**
     * Specifies the amount of time before a secure session server session must be refreshed.
     *
     * <p>This will be called backed after {@link DrmSecureSessionCallback#onSessionOpened()}.
     */
    int getSessionTimeout();

    /**
     * Sets/updates the session timeout period for the secure session server.
     *
     * <p>The value of 0 indicates unlimited session time. This generally is to be called backed after
     * {@link DrmSecureSessionCallback#onSessionOpened()}.
     *
     * @param timeout in seconds
     */
    void setSessionTimeout(int timeout);
}
