package com.sky.sps.utils;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class TelephonyManagerUtils {

    private TelephonyManager telephonyManager;

    public TelephonyManagerUtils(final TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /**
     * Get the mobile network country code
     * Returns null if SIM is not ready
     * @return String containing the ISO country code equivalent of the SIM (if any) for the current registered operator's network country.
     */
    @SuppressLint("DefaultLocale")
    public final String getNetworkCountryCode() {
        String networkCountryCode = null;

        // Returns null when the SIM is not ready. An empty ISO value comes back unchanged.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
             networkCountryCode = telephonyManager.getNetworkCountryIso();
             if (networkCountryCode != null && !networkCountryCode.isEmpty()) {
                 networkCountryCode = networkCountryCode.toUpperCase(Locale.US);
             }
        }
        return networkCountryCode;
    }
}
