package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;

/**
 * Client interface used by SPF to perform DRM actions.
 */
class DrmImpl$InitializeDrmRequest extends DrmImpl$DrmRequestBase implements ICiscoDrmClient {
    final DrmImpl drmImpl;
    DrmImpl$InitializeDrmRequest(DrmImpl drmImpl) {
        this.drmImpl = drmImpl;
    }


    @Override
    public final boolean isSessionOpen() {
        return false;
    }


    @Override
    public final boolean isRequestPending(Object requestData) {
        return false;
    }

    /**
     * Called when the Cisco DRM has been initialized successfully.
     *
     * @param oRequestData data from the original request
     */
    @Override
    public final void onRequestComplete(Object oRequestData) {
        // Marks the request as done, so the state handlers skip resubmitting it when INITIALIZED
        // is reached.
        this.completed = true;
    }


    /**
     * Called when an error occurs during initialization.
     *
     * @param requestData the requestData data that occurred during the request
     * @param errorState  the error state
     * @param errorStatus the platform's error status
     * @param osErrno     the operating systems error code
     */
    @Override
    public final void onDrmError(Object requestData, CiscoDrmWrapper.DRMErrorState errorState,
                                 int errorStatus, int osErrno) {
        StringBuilder sB = new StringBuilder().append("InitializeDrmRequest.onDrmInitializeError() called with: ").append("requestData = [").append(requestData).append("], errorState = [").append(errorState).append("], errorStatus = [").append(errorStatus).append("], extendedErrorStatus = [").append(osErrno).append("]");
        // Cleared on every error so that the next INITIALIZED transition resubmits the request.
        this.completed = false;
        // An error is reported only while the DRM is not yet initialized, and only if the mapper
        // classes it as an unknown initialization error.
        if ((!this.drmImpl.isInitialized()) && CiscoDrmErrorMapper.isUnknownInitializationError(errorState, errorStatus)) {
            // Handle Initialization Error
            DrmErrorCode errorCode = CiscoDrmErrorMapper.toInitializationErrorCode(errorStatus);
            this.drmImpl.notifyInitializationError(errorCode, errorStatus);
        }
    }
}
