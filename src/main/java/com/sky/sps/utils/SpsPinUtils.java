package com.sky.sps.utils;

import android.content.res.Resources;

import com.welravel.sps.R;
import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.api.play.payload.SpsDevicePlatform;
import com.sky.sps.api.play.payload.SpsDeviceType;
import com.sky.sps.vault.VaultApi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class SpsPinUtils {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_INVALID = -1;
    private final VaultApi vault;
    private final SpsDeviceType deviceType;
    private final SpsDevicePlatform devicePlatform;
    private final SpsLogDelegate logDelegate;
    private final Base64Utils base64Utils;
    private Resources resources;

    public SpsPinUtils(final VaultApi vault,
                       final SpsDeviceType deviceType,
                       final SpsDevicePlatform devicePlatform,
                       final SpsLogDelegate logDelegate,
                       final Base64Utils base64Utils,
                       final Resources resources) {
        this.vault = vault;
        this.deviceType = deviceType;
        this.devicePlatform = devicePlatform;
        this.logDelegate = logDelegate;
        this.base64Utils = base64Utils;
        this.resources = resources;
    }

    /**
     * Determine if a PIN is valid
     * @param pin The PIN you would like to verify validity for
     * @return true if the PIN matches the stored one, otherwise false
     */
    public final boolean isPinValid(final String pin) {

        // The stored value must be hashed exactly as hashPin does it; otherwise no PIN will ever
        // match.
        String validPin = vault.readValue2(AccountManagerKeys.OFFLINE_PIN);

        boolean result = false;

        if (pin != null && validPin != null) {
            String hash = hashPin(pin);

            if (hash != null) {
                result = validPin.equals(hash);
            }
        }

        return result;
    }

    @Nullable
    private String hashPin(String pin) {
        String encodedHash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Device type and platform are prepended to the PIN before hashing. Changing this
            // order or either value makes every PIN stored earlier fail to match.
            md.update((deviceType.toString() + devicePlatform.toString() + pin).getBytes("UTF-8"));
            // A 32-byte SHA-256 digest encodes to 44 Base64 characters.
            encodedHash = base64Utils.encode(md.digest()).trim();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            logDelegate.error(SpsPinUtils.class.getSimpleName(), e.getLocalizedMessage());
        }
        return encodedHash;
    }

    /**
     * Determine if a PIN is set up
     * @return true if a PIN has been set up, otherwise false
     */
    public final boolean isPinSetUp() {

        String pin = vault.readValue2(AccountManagerKeys.OFFLINE_PIN_SET_UP);

        return pin != null && !pin.isEmpty();
    }

    /**
     * Determine if a PIN is required before playing an asset
     * @param maturityRating The maturity rating of the asset
     * @return True if a PIN is required, otherwise false
     */

    public final boolean isPinRequired(final String maturityRating) {
        // Ratings in the mandatory list need a PIN whatever level is stored.
        final List<String> mandatory = Arrays.asList(resources.getStringArray(R.array.sps_pin_mandatory));

        if (mandatory.contains(maturityRating)) {
            return true;
        }

        final List<String> levels = Arrays.asList(resources.getStringArray(R.array.sps_pin_values));

        String storedLevel = vault.readValue2(AccountManagerKeys.OFFLINE_PIN_LEVEL);
        if (storedLevel != null) {
            // Position in sps_pin_values is the level, and index 0 means no restriction. A stored
            // level that is missing from the list skips the check and returns false.
            final Integer intStoredLevel = levels.indexOf(storedLevel);
            if (intStoredLevel != LEVEL_INVALID) {
                int intMaturityRating = levels.indexOf(maturityRating);

                // With levels [a, b, c] and b stored (index 1), rating c (2) needs a PIN, while
                // rating a (0) does not. A rating missing from the list never needs one.
                return (intStoredLevel != LEVEL_NONE &&
                        !(intMaturityRating == LEVEL_INVALID) &&
                        intMaturityRating >= intStoredLevel);
            }
        }

        return false;
    }
}
