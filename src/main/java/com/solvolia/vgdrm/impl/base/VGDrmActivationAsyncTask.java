/*
 * Runs one device activation off the UI thread. doInBackground registers the task with the
 * controller as the native activation listener, calls natActivateDevice, then blocks on its own
 * monitor. It wakes when onActivationResult stores the status and notifies, or after four minutes.
 * onPostExecute then unregisters the listener and passes the status and extended status to the
 * controller's handleActivationStatus. Because doInBackground holds the monitor from its start, a
 * callback that arrives early waits until wait releases the monitor, so the notify cannot be lost.
 */
package com.solvolia.vgdrm.impl.base;

import android.os.AsyncTask;

import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;

public class VGDrmActivationAsyncTask extends AsyncTask<Object, Integer, Integer> implements VGDrmOnActivationListener {

    private static final int ACTIVATION_TIMEOUT = 4 * 60 * 1000; // 4 minutes
    private static final String CLASS_NAME = "VGDrmActivationAsyncTask";

    private VGDrmControllerImpl controller;
    /**
     * Returned unchanged when the wait ends without any callback, for example after the
     * four-minute timeout.
     */
    private volatile int status = -35651578;
    private int extendedStatus;

    public VGDrmActivationAsyncTask(VGDrmControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    protected synchronized Integer doInBackground(Object... params) {
        // Register the activation listener
        int retVal = registerActivationListener();
        if (retVal != 0) {
            return -3;
        }

        // The six parameters are read by position and must match the order activateDevice passes
        // them; the ints arrive boxed and the casts unbox them.
        int expirationDays = (int) params[0];
        String cadProperties = (String) params[1];
        String activationURL = (String) params[2];
        int activationReason = (int) params[3];
        String seId = (String) params[4];
        int activationType = (int) params[5];

        /* Call the native activation method */
        retVal = controller.natActivateDevice(
                expirationDays,
                cadProperties,
                activationURL,
                activationReason,
                seId,
                activationType);

        if (retVal != 0) {
            return retVal;
        }

        // Wait for activation status
        try {
            this.wait(ACTIVATION_TIMEOUT);
        } catch (Exception ignored) {
        }
        return status;
    }

    @Override
    protected synchronized void onPostExecute(Integer activationStatus) {
        // Unregister the activation listener
        removeActivationListener();

        controller.handleActivationStatus(activationStatus, extendedStatus);
        // Set to null after delivery so the finished task no longer references the controller.
        controller = null;
    }


    private int registerActivationListener() {
        int retVal = controller.natRegisterActivationListener(this);
        if (retVal != 0) {
            return retVal;
        }
        return retVal;
    }

    private void removeActivationListener() {
        controller.natRemoveActivationListener(this);
    }

    @Override
    public synchronized void onActivationResult(int activationStatus, int extActivationStatus) {
        this.status = activationStatus;
        this.extendedStatus = extActivationStatus;
        this.notify();
    }
}
