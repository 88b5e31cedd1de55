package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;

/**
 * Client interface used by SPF to perform DRM actions.
 */
class DrmImpl$ActivateDrmRequest extends DrmImpl$DrmRequestBase implements ICiscoDrmClient {
    final DrmImpl drmImpl;
    DrmImpl$ActivateDrmRequest(DrmImpl drmImpl) {
        this.drmImpl = drmImpl;
    }


    @Override
    public final boolean isSessionOpen() {
        return true;
    }


    @Override
    public final boolean isRequestPending(Object requestData) {
        return false;
    }

    /**
     * Called when the activation request has completed successfully.
     *
     * @param oRequestData data from the original request
     */
    @Override
    public final void onRequestComplete(Object oRequestData) {
        // Marks the request as done, so the state handlers do not resubmit it when ACTIVATED is
        // reached.
        this.completed = true;
    }


    /**
     * Called when an error occurs during activation.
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
        // Cleared on every error so that the next ACTIVATED transition resubmits the request. Only
        // errors the mapper treats as initialization or activation errors reach the activation
        // callback.
        this.completed = false;
        if (CiscoDrmErrorMapper.isInitializationOrActivationError(errorState)) {
            // Handle Activation Error
            DrmErrorCode errorCode = CiscoDrmErrorMapper.toActivationErrorCode(errorStatus);

            // If the drm went into an error state then inform the subscriber
            this.drmImpl.notifyActivationError(errorCode, errorStatus);
        }
    }
}
