package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * An interface specifying the callbacks that the DRM system will use to communicate with the peer
 * device secure session server.
 *
 * @see DrmInterface#setSecureSessionCallback(DrmSecureSessionCallback)
 */
public interface DrmSecureSessionCallback {

    /**
     * Called when a new secure session has been established by the Cisco DRM.
     *
     * <p>This also happens when the server or client has requested to refresh the session.
     *
     * @see DrmSecureSessionDetails#getSessionId()
     * @see DrmSecureSessionDetails#getSessionTimeout()
     */
    void onSessionOpened();

    /**
     * Called when a secure session has ended.
     *
     * @see DrmSecureSessionDetails#getSessionId()
     */
    void onSessionClosed();

    /**
     * Called when a secure session cannot be opened, cannot be refreshed, or has been rejected by the
     * peer device.
     *
     * @see DrmSecureSessionDetails#getSessionId()
     */
    void onSessionFailed();
}
