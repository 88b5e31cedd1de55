/*
 * Optional client settings with working defaults, changed through chained setters that each return
 * this. The constructor fills a capability list, a third-party list and the playback features, and
 * the ads and analytics flags start as true. setLogger does not store the logger here; it installs
 * it as the delegate in SpsLogDelegate.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsResolutionCapping;
import com.sky.sps.api.play.payload.SpsThirdParty;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;
import com.sky.sps.utils.SkyLog;
import com.sky.sps.utils.SpsLogDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OptionalParams {

    private String clientVersion;
    private String clientName;
    private boolean adsEnabled = true;
    private boolean analyticsEnabled = true;
    private long sessionTimeoutMs = TimeUnit.MINUTES.toMillis(30);
    private List<SpsDevicePlaybackCapabilities> capabilities;
    private List<SpsThirdParty> thirdParties;
    private SpsClientPlaybackFeatures playbackFeatures;

    public OptionalParams() {
        // Added first, so in getCapabilities the VGC-protected HLS H264/AAC/TS entry comes ahead
        // of the unprotected entry with the same formats.
        SpsDevicePlaybackCapabilities h264VgcDpcSupport =
                new SpsDevicePlaybackCapabilities(SpsTransport.HLS, SpsProtectionType.VGC, SpsVCodec.H264, SpsACodec.AAC, SpsContainer.TS);

        SpsDevicePlaybackCapabilities h264Support =
                new SpsDevicePlaybackCapabilities(SpsTransport.HLS, SpsProtectionType.NONE, SpsVCodec.H264, SpsACodec.AAC, SpsContainer.TS);

        capabilities = new ArrayList<>();
        capabilities.add(h264VgcDpcSupport);
        capabilities.add(h264Support);

        thirdParties = new ArrayList<>();
        thirdParties.add(SpsThirdParty.COMSCORE);
        thirdParties.add(SpsThirdParty.CONVIVA);

        // Ads and analytics on, with SD resolution capping. These values are separate from the
        // adsEnabled and analyticsEnabled fields: calling setAdsEnabled(false) leaves this
        // object's ads flag true.
        playbackFeatures = new SpsClientPlaybackFeatures(true, true, SpsResolutionCapping.SD);
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

    public OptionalParams setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        return this;
    }

    /**
     * Calls the static SpsLogDelegate.setDelegate immediately instead of keeping the logger on
     * this instance, so the effect does not depend on this object being used later.
     */
    public OptionalParams setLogger(SkyLog logger) {
        SpsLogDelegate.setDelegate(logger);
        return this;
    }

    /**
     * Returns the list itself, so a caller's changes alter this object's capabilities;
     * getThirdParties behaves the same way.
     */
    public final List<SpsDevicePlaybackCapabilities> getCapabilities() {
        return capabilities;
    }

    public final List<SpsThirdParty> getThirdParties() {
        return thirdParties;
    }

    public final SpsClientPlaybackFeatures getPlaybackFeatures() {
        return playbackFeatures;
    }

    public final boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public OptionalParams setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
        return this;
    }

    /**
     * Keeps the caller's list by reference and replaces the defaults entirely; passing null leaves
     * no capabilities list at all.
     */
    public OptionalParams setCapabilities(List<SpsDevicePlaybackCapabilities> capabilities) {
        this.capabilities = capabilities;
        return this;
    }

    public OptionalParams setThirdParties(List<SpsThirdParty> thirdParties) {
        this.thirdParties = thirdParties;
        return this;
    }

    public OptionalParams setPlaybackFeatures(SpsClientPlaybackFeatures playbackFeatures) {
        this.playbackFeatures = playbackFeatures;
        return this;
    }

    public OptionalParams setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public final String getClientName() {
        return clientName;
    }

    public OptionalParams setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public final String getClientVersion() {
        return clientVersion;
    }
}
