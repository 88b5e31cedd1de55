/*
 * Activates or deactivates the device's DRM token by submitting requests to the shared
 * CiscoDrmWrapper and relaying the outcome to an observer. The activated flag is set before each
 * submission. When the wrapper calls back, that flag alone decides whether the completion is
 * treated as activation or deactivation. After notifying the observer, the matching request id is
 * released back to the wrapper. Errors are always reported as activation failures.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;

class CiscoDrmActivationTokenManager implements ICiscoDrmClient
{
    private final CiscoDrmActivationTokenManager$IObserver observer;
    private final CiscoDrmWrapper drmWrapper;
    /**
     * Also returned by isSessionOpen, so the wrapper sees a session as open from the moment
     * activate is called.
     */
    private boolean activated;
    
    private CiscoDrmActivationTokenManager(final Context context, final CiscoDrmActivationTokenManager$IObserver observer) {
        this.observer = observer;
        this.drmWrapper = CiscoDrmWrapper.getInstance(context);
    }
    
    private void deactivate() {
        this.activated = false;
        this.drmWrapper.submitRequest(new CiscoDrmClientRequest(this.getDeactivateRequestId(), null, this));
    }
    
    private String getDeactivateRequestId() {
        // Both ids derive from this object's toString, giving each instance its own prefix;
        // release must use exactly the id that was submitted.
        return this + "Deactivate";
    }
    
    private String getActivateRequestId() {
        return this + "Activate";
    }
    
    private void activate() {
        this.activated = true;
        this.drmWrapper.submitRequest(new CiscoDrmClientRequest(this.getActivateRequestId(), null, this));
    }
    
    @Override
    public final void onRequestComplete(final Object o) {
        // The branch follows the flag at completion time, not which request finished, so calling
        // deactivate before an activation completes routes that completion here as a deactivation.
        if (this.activated) {
            final CiscoDrmActivationTokenManager$IObserver observer = this.observer;
            observer.onActivated();
            this.drmWrapper.releaseRequest(this.getActivateRequestId());
        }
        else {
            // Device-level deactivation is requested only when the wrapper reports the device as
            // activated; the observer is told of deactivation either way.
            if (this.drmWrapper.isDeviceActivated()) {
                this.drmWrapper.requestDeactivation();
            }
            final CiscoDrmActivationTokenManager$IObserver observer = this.observer;
            observer.onDeactivated();
            this.drmWrapper.releaseRequest(this.getDeactivateRequestId());
        }
    }
    
    @Override
    public final void onDrmError(final Object o, final CiscoDrmWrapper.DRMErrorState drmErrorState, final int n, final int n2) {
        final CiscoDrmActivationTokenManager$IObserver observer = this.observer;
        observer.onActivationFailed();
    }
    
    @Override
    public final boolean isRequestPending(final Object o) {
        // Always false, whatever object is asked about.
        return false;
    }
    
    @Override
    public final boolean isSessionOpen() {
        return this.activated;
    }
}
