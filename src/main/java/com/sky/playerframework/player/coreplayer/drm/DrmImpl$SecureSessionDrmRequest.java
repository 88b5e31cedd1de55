package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;

/**
 * Client interface used by SPF to perform DRM actions.
 */
class DrmImpl$SecureSessionDrmRequest extends DrmImpl$DrmRequestBase implements ICiscoDrmClient {
    final DrmImpl drmImpl;
    private boolean peerNotActivated;

    DrmImpl$SecureSessionDrmRequest(DrmImpl drmImpl) {
        this.drmImpl = drmImpl;
    }


    @Override
    public final boolean isSessionOpen() {
        return true;
    }


    @Override
    public final boolean isRequestPending(Object requestData) {
        return true;
    }

    /**
     * Called when the secure session request has completed successfully.
     *
     * @param oRequestData data from the original request
     */
    @Override
    public final void onRequestComplete(Object oRequestData) {
        // Marks the request as done, so reaching ACTIVATED_SECURE does not submit it again.
        this.completed = true;
    }


    /**
     * Called when an error occurs during the secure session request.
     *
     * @param requestData the requestData data that occurred during the request
     * @param errorState  the error state
     * @param errorStatus the platform's error status
     * @param osErrno     the operating systems error code
     */
    @Override
    public final void onDrmError(Object requestData, CiscoDrmWrapper.DRMErrorState errorState,
                                 int errorStatus, int osErrno) {
        new StringBuilder().append("onDrmInitializeError() called with: ").append("requestData = [").append(requestData).append("], errorState = [").append(errorState).append("], errorStatus = [").append(errorStatus).append("], extendedErrorStatus = [").append(osErrno).append("]");
        this.completed = false;
        // Secure session errors are handled first and return, so the peer check below never runs
        // for them.
        if (CiscoDrmErrorMapper.isSecureSessionError(errorState)) {
            // Handle Secure Session Error
            DrmSecureSessionErrorCode errorCode = CiscoDrmErrorMapper.toSecureSessionErrorCode(errorStatus);

            // If the drm went into an error state then inform the subscriber
            this.drmImpl.notifySecureSessionError(errorCode, errorStatus);
            return;
        }
        // Both registration methods clear this flag before submitting. The peer error is therefore
        // reported only after setPeerNotActivated(true), and only for initialization or activation
        // errors.
        if ((this.peerNotActivated) && (CiscoDrmErrorMapper.isInitializationOrActivationError(errorState))) {
            // If the device attempting the secure session is not yet activated then provide the client with a
            // known error.
            this.drmImpl.notifySecureSessionError(DrmSecureSessionErrorCode.SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED, -35651531);
        }
    }

    /**
     * Set whether the peer device has been activated.
     *
     * @param isPeerNotActivated - if the peer has not been activated or not.
     */
    public final void setPeerNotActivated(boolean isPeerNotActivated) {
        this.peerNotActivated = isPeerNotActivated;
    }
}
