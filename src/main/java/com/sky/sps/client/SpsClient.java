/*
 * Lists the known client kinds. Each constant carries a fixed code string, set in its declaration
 * and returned unchanged by getClientCode.
 */
package com.sky.sps.client;

public enum SpsClient {
    GO("SKYGO-ANDROID-v1"),
    SKYPLUS("SKYPLUS-ANDROID-v2"),
    SKYQ("SKYQ_ANDROID"),
    MOVIES("SKYMOVIES-ANDROID-v1"),
    SPORTS("SKYSPORTS-ANDROID-v1"),
    SKYKIDS("SKYKIDS-ANDROID-v1"),
    NOWTV("IE-NOWTV-ANDROID-v1"),
    SKYSPORTSBOXOFFICE("SBOSPORTS-ANDROID-V1"),
    STAGE("test");

    private String clientCode;

    SpsClient(String clientCode) {
        this.clientCode = clientCode;
    }

    public final String getClientCode() {
        return clientCode;
    }
}
