package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * Receives DRM playback events. Secure session failures use DrmSecureSessionErrorCode and prevent
 * playback. Errors and warnings use DrmErrorCode, and playback continues after a warning.
 */
public interface DrmPlaybackListener {

    /**
     * This event will be emitted when a secure session with a peer device fails.
     * <p/>
     * If the secure session fails the player will not be able to start playback.
     */
    void onSecureSessionError(DrmSecureSessionErrorCode error, int errorCode);

    /**
     * This event will be emitted once the player has initialized the secure session and started
     * playback.
     */
    void onPlaybackStarted();

    /**
     * This event will be emitted in case of an error from the player or from the DRM Wrapper during
     * playback.
     *
     * @param error     see {@link DrmErrorCode Error} emum
     * @param errorCode indicates the nature of the error
     */
    void onPlaybackError(DrmErrorCode error, int errorCode);

    /**
     * This event will be emitted in case of a warning from the DRM Wrapper during playback.
     * <p/>
     * In case of a warning the player will resume playback until official notification for authorization
     * is received.
     *
     * @param warning the warning code
     */
    void onPlaybackWarning(DrmErrorCode warning, int securityWarningType);

    /**
     * Carries the session id as a String, the type DrmSecureSessionDetails uses for it.
     */
    void onSessionIdReceived(String sessionId);

    /**
     * Carries the peer device id as a String.
     */
    void onPeerIdReceived(String peerId);
}
