/*
 * Groups the ads flag, the analytics flag and the resolution cap for playback; all three are set
 * in the constructor and only read afterwards.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsResolutionCapping;

public class SpsClientPlaybackFeatures {
    /**
     * The only constructor always assigns both flags, so the values seen here come from its
     * arguments.
     */
    private boolean adsEnabled = true;
    private boolean analyticsEnabled = true;
    private SpsResolutionCapping resolutionCapping;

    public SpsClientPlaybackFeatures(boolean adsEnabled, boolean analyticsEnabled, SpsResolutionCapping resolutioCapping) {
        this.adsEnabled = adsEnabled;
        this.analyticsEnabled = analyticsEnabled;
        this.resolutionCapping = resolutioCapping;
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

    public final boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public final SpsResolutionCapping getResolutionCapping() {
        return resolutionCapping;
    }
}
