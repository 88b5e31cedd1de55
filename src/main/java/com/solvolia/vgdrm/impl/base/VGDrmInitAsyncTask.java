/*
 * Runs DRM initialisation for VGDrmBaseService off the UI thread. doInBackground registers the
 * task as listener type 1, makes sure a Wi-Fi MAC address can be read, calls natInitDrm, then
 * blocks on its own monitor. It wakes when onInitializationResult stores a status and notifies, or
 * after four minutes. onPostExecute removes the listener and passes the status to the service's
 * handleInitStatus. Holding the monitor for the whole of doInBackground makes an early callback
 * wait until wait releases it.
 */
package com.solvolia.vgdrm.impl.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;

public class VGDrmInitAsyncTask extends AsyncTask<Object, Integer, Integer> implements VGDrmOnInitializationListener {

    private static final int INIT_TIMEOUT = 4 * 60 * 1000;   //4 minutes

    private final int WIFI_IS_AVAILABLE = 0;
    private final int WIFI_IS_NOT_AVAILABLE = 1;
    private final int MAX_TRIES_TO_OBTAIN_WIFI_MAC = 60;

    /**
     * Returned when the wait ends with no callback, such as after the timeout.
     */
    private volatile int status = -2;
    private VGDrmBaseService context;

    private static final String CLASS_NAME = "VGDrmInitAsyncTask";

    public VGDrmInitAsyncTask(VGDrmBaseService ctx) {
        context = ctx;
    }

    @Override
    protected synchronized Integer doInBackground(Object... params) {
        // Register the initialization listener
        int initListenerStatus = registerInitListener();
        if (initListenerStatus != 0) {
            // A failed listener registration and a missing MAC address both return this same fixed
            // code, and in both cases natInitDrm is never called.
            return -32505343;
        }

        if (ensureWifiMacAvailability() != WIFI_IS_AVAILABLE) {
            return -32505343;
        }

        /* Perform the actual initialization asynchronically */
        int initResult = context.natInitDrm();
        if (initResult != 0) {
            // A nonzero start result is returned at once without waiting, and onPostExecute still
            // removes the listener.
            return initResult;
        }

        // Wait for initialization status
        try {
            this.wait(INIT_TIMEOUT);
        } catch (Exception ignored) {
        }
        return status;
    }

    @Override
    protected synchronized void onPostExecute(Integer initStatus) {
        removeInitListener();
        context.handleInitStatus(initStatus);
        // Set to null so the finished task no longer references the service.
        this.context = null;
    }


    private int registerInitListener() {
        int retVal = context.natRegisterListener(1, this);
        if (retVal != 0) {
            return retVal;
        }
        return retVal;
    }

    private void removeInitListener() {
        context.natRemoveListener(1, this);
    }

    /**
     * Waits until the Wi-Fi MAC address can be read, toggling Wi-Fi on and off once if it is disabled.
     * Returns WIFI_IS_AVAILABLE when a MAC address was obtained, otherwise WIFI_IS_NOT_AVAILABLE.
     */
    private int ensureWifiMacAvailability() {
        WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = mainWifi.getConnectionInfo().getMacAddress();

        if ((macAddress != null) && (!macAddress.isEmpty())) {
            return WIFI_IS_AVAILABLE;
        }

        //toggle wifi to update mac address
        //WIFI state might need to be manually enabled/disabled in order to get mac address

        if (!mainWifi.isWifiEnabled()) {
            // Only a disabled radio is toggled, and turning it back off leaves Wi-Fi disabled as
            // it was found.
            mainWifi.setWifiEnabled(true);
            mainWifi.setWifiEnabled(false);
        }

        macAddress = mainWifi.getConnectionInfo().getMacAddress();
        if ((macAddress != null) && (!macAddress.isEmpty())) {
            return WIFI_IS_AVAILABLE;
        }

        // Polls up to 60 times with 50 ms sleeps, about 3 seconds in all; an interrupt ends the
        // polling early and reports the MAC address as not available.
        int numOfTries = 0;
        while (numOfTries < MAX_TRIES_TO_OBTAIN_WIFI_MAC) {
            numOfTries++;

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return WIFI_IS_NOT_AVAILABLE;
            }

            macAddress = mainWifi.getConnectionInfo().getMacAddress();
            if ((macAddress != null) && (!macAddress.isEmpty())) {
                return WIFI_IS_AVAILABLE;
            }
        }

        return WIFI_IS_NOT_AVAILABLE;
    }

    @Override
    public synchronized void onInitializationResult(int internalInitStatus) {
        this.status = internalInitStatus;
        this.notify();
    }
}
