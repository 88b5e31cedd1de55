/*
 * Holds per-client state for SPS requests: values set by callers, such as device code, session ID,
 * client key, expiry time and screen size, plus values read through the InitParams given at
 * construction. Device form and type are not stored. Each call works them out again from the
 * screen-layout size class, so they follow the current configuration. Platform is fixed as
 * Android.
 */
package com.sky.sps.storage;

import android.content.Context;
import android.content.res.Configuration;

import com.sky.sps.api.play.payload.SpsDevicePlatform;
import com.sky.sps.api.play.payload.SpsDeviceType;
import com.sky.sps.client.InitParams;
import com.sky.sps.client.SpsDeviceForm;
import com.sky.sps.client.SpsProposition;

import java.util.Locale;

public class SpsDataManager {

    /**
     * Session values stay null until their setters are called; nothing here clears or checks them.
     */
    private String deviceCode;
    private String sessionId;
    private String clientKey;
    private Long expiryTime;

    private int screenWidth;
    private int screenHeight;

    private InitParams initParams;

    public SpsDataManager(InitParams initParams) {

        this.initParams = initParams;
    }

    private Context getContext() {
        return initParams.getContext();
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getClientKey() {
        return clientKey;
    }

    public final void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public final SpsProposition getProposition() {
        return initParams.getProposition();
    }

    /**
     * Masks screenLayout down to its size class and treats LARGE and anything above it, such as
     * XLARGE, as a tablet; SMALL and NORMAL count as mobile.
     */
    public final boolean isTablet() {
        return (getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Both this and getDeviceType rely on isTablet, so form and type always agree.
     */
    public final SpsDeviceForm getDeviceForm() {
        SpsDeviceForm form = SpsDeviceForm.ANDROID_MOBILE;
        if (isTablet()) {
            form = SpsDeviceForm.ANDROID_TABLET;
        }

        return form;
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final SpsDeviceType getDeviceType() {
        SpsDeviceType type = SpsDeviceType.MOBILE;
        if (isTablet()) {
            type = SpsDeviceType.TABLET;
        }

        return type;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final void setScreenWidth(int width) {
        screenWidth = width;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final void setScreenHeight(int height) {
        screenHeight = height;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final String getRegion() {
        return initParams.getTerritory();
    }

    private String getAccountSecret() {
        return initParams.getApplicationId();
    }

    /**
     * Get platform key
     * Built as "proposition.formFactor.platform" in lower case.
     * @return String
     */
    public final String getPlatformKey() {
        // Joins the proposition enum name with the form's form factor and platform using dots. It
        // then lower-cases with the English locale so the key does not change with the device
        // locale; getDeviceForm runs twice here, each time reading the configuration.
        return String.format("%s.%s.%s", getProposition().name(), getDeviceForm().getFormFactor(), getDeviceForm().getPlatform()).toLowerCase(Locale.ENGLISH);
    }

    public final Long getExpiryTime() {
        return expiryTime;
    }

    public final void setExpiryTime(Long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public static SpsDevicePlatform getPlatform() {
        return SpsDevicePlatform.ANDROID;
    }
}
