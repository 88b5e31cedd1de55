package com.sky.playerframework.player.coreplayer.drm;

/**
 * Base Interface for asynchronous calls to receive callbacks from the CiscoDRMWrapper.
 */
public interface ICiscoDrmClient
{
    /**
     * Checks to see whether requestType is pending for the client
     *
     * @param requestType
     *
     * @return <code>true</code> if there is this requestType pending else <code>false</code>.
     */
    boolean isRequestPending(final Object requestType);

    /**
     * Callback method used to notify the client that the request is now complete
     *
     * @param requestData
     */

    void onRequestComplete(final Object requestData);

    /**
     * Callback used to notify the client that a request ended in a DRM error, with the wrapper's
     * error state and integer subsystem and reason codes.
     */
    void onDrmError(final Object requestData, final CiscoDrmWrapper.DRMErrorState state, final int subSystem, final int drmReason);

    /**
     * Check to see if the client has an open session
     *
     * @return <code>true</code> if the client has an open session or <code>false</code> if not.
     */
    boolean isSessionOpen();
}
