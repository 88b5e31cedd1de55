/*
 * Resolves a country code, preferring the carrier country given at construction and falling back
 * to the telephony network country.
 */
package com.sky.sps.utils;

import androidx.annotation.Nullable;

public final class SpsLocationUtils {

    private final TelephonyManagerUtils telephonyUtils;
    private final String carrierCountry;

    public SpsLocationUtils(final TelephonyManagerUtils telephonyUtils,
                            @Nullable final String carrierCountry) {
        this.telephonyUtils = telephonyUtils;
        this.carrierCountry = carrierCountry;
    }

    public final String getCountryCode() {
        final String networkCountryCode = carrierCountry == null ? telephonyUtils.getNetworkCountryCode() : carrierCountry;
        // Never returns null: if both sources are null the result is the empty string.
        return networkCountryCode == null ? "" : networkCountryCode;
    }
}
