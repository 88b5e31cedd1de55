/*
 * Pairs a platform string with a form factor string. Both constants share the platform "ANDROID"
 * and differ only in form factor, "TABLET" or "MOBILE".
 */
package com.sky.sps.client;

public enum SpsDeviceForm {
    ANDROID_TABLET("ANDROID", "TABLET"),
    ANDROID_MOBILE("ANDROID", "MOBILE");

    private String platform;
    private String formFactor;

    SpsDeviceForm(String platform, String formFactor) {
        this.platform = platform;
        this.formFactor = formFactor;
    }

    public final String getPlatform() {
        return platform;
    }

    public final String getFormFactor() {
        return formFactor;
    }
}
