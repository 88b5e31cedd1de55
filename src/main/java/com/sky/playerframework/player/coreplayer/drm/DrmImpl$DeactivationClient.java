package com.sky.playerframework.player.coreplayer.drm;

/**
 * Client that deactivates the DRM once its request has completed.
 */
class DrmImpl$DeactivationClient implements ICiscoDrmClient{
    final DrmImpl drmImpl;
    DrmImpl$DeactivationClient(DrmImpl drmImpl) {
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
     * Called when the request has completed successfully.
     *
     * @param oRequestData data from the original request
     */
    @Override
    public final void onRequestComplete(Object oRequestData) {
        // Deactivation waits until this queued request completes. The client then releases itself
        // under the same toString() key it was submitted with.
        this.drmImpl.drmWrapper.requestDeactivation();
        this.drmImpl.deactivationCallback.onDeactivationSucceeded();
        this.drmImpl.drmWrapper.releaseRequest(this.toString());
    }


    /**
     * Called when an error occurs during the request.
     *
     * @param requestData the requestData data that occurred during the request
     * @param errorState the error state
     * @param errorStatus the platform's error status
     * @param extendedErrorStatus the OS error status
     */
    @Override
    public final void onDrmError(Object requestData, CiscoDrmWrapper.DRMErrorState errorState, int errorStatus,
                                 int extendedErrorStatus) {
        this.drmImpl.deactivationCallback.onDeactivationFailed();
    }
}
