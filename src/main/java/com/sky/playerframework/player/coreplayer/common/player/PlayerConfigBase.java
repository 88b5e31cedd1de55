/*
 * Holds player configuration values, with defaults restored by reset, which the constructor calls.
 * Interface setters validate where needed, throwing PlayerInvalidParametersException for null
 * strings and for negative durations or sizes, and store into fields that the final getters
 * return. Several setters write to fields named differently from the setter, so a value is read
 * back through the getter of the field it lands in. setStartNearestBandwidth reads runMode at the
 * moment it is called, so the order of setRunMode and that setter matters. Keyed options go into a
 * map that reset clears.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import android.os.Build;

import androidx.collection.ArrayMap;

import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$LiveMode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$PlayerLogLevel;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$RunMode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$TrackdownMode;
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerInvalidParametersException;

import java.util.Map;

public class PlayerConfigBase implements PlayerConfigInterface {

    /**
     * Set together by configureDrm; reset clears only proxyEnabled and leaves host, port and flags
     * as they were.
     */
    protected boolean proxyEnabled;
    protected String proxyHost;
    protected int proxyPort;
    protected int proxyFlags;
    /**
     * Stored by setStartNearestBandwidth in place of a zero argument while runMode is RM_OPTION_2.
     */
    public static final long DEFAULT_START_NEAREST_BANDWIDTH = 650_000;
    /**
     * Keyed options from setKeyedOption. This one map object lasts for the whole config and
     * getCustomProperties returns it as is, so callers see later puts and the clear done by reset.
     */
    private final Map<Integer, String> customProperties = new ArrayMap<>();
    private long startNearestBandwidth;
    private String timedId3Key;
    private long prefetchBufferSize;
    private PlayerConfigProperties$LiveMode liveMode;
    private PlayerConfigProperties$RunMode runMode;
    private PlayerConfigProperties$TrackdownMode trackdownMode;
    private PlayerConfigProperties$PlayerLogLevel logLevel;
    private int mediaSessionTimeout;
    private String userAgent;
    private String playbackDomain;
    private int initialBufferingDuration;
    private int rebufferingDuration;
    private int dataInactivityTimeout;
    private int sourceOpenTimeout;
    private int bandwidthOffset;
    private boolean autoPlay;
    private boolean bufferingEnabled;
    private boolean keepAlive;
    private boolean adaptiveStreaming;
    private boolean verboseLogging;

    /**
     * reset is final, so a subclass cannot replace the reset this constructor runs.
     */
    public PlayerConfigBase() {
        reset();
    }

    /**
     * Restores defaults in place. It writes startNearestBandwidth as 0 directly, without the
     * runMode substitution, so the getter returns 0 after a reset. It does not touch
     * playbackDomain, verboseLogging or the proxy host, port and flags, so values set for those
     * before a reset survive it.
     */
    public final void reset() {
        this.userAgent = "";
        this.initialBufferingDuration = 8000;
        this.rebufferingDuration = 8000;
        this.dataInactivityTimeout = 60000;
        this.sourceOpenTimeout = 30000;
        this.bandwidthOffset = -50;
        this.mediaSessionTimeout = 7000;
        this.autoPlay = true;
        this.bufferingEnabled = true;
        this.keepAlive = false;
        this.adaptiveStreaming = true;
        this.startNearestBandwidth = 0;
        this.timedId3Key = "";
        this.prefetchBufferSize = 62914560;
        this.liveMode = PlayerConfigProperties$LiveMode.LM_OPTION_1;
        this.runMode = PlayerConfigProperties$RunMode.RM_OPTION_2;
        this.trackdownMode = PlayerConfigProperties$TrackdownMode.TM_OPTION_2;
        this.logLevel = PlayerConfigProperties$PlayerLogLevel.NONE;
        customProperties.clear();
        proxyEnabled = false;

    }

    //set the start nearest bandwidth variable and check whether we needs to set using run mode
    public void setStartNearestBandwidth(long startNearestBandwidth) {
        // Example: with runMode RM_OPTION_2, 0 stores 650000 and 500000 stores 500000; with any
        // other mode 0 stays 0; -1 throws. A later change of runMode does not revisit the stored
        // value.
        if (startNearestBandwidth < 0) {
            throw new PlayerInvalidParametersException("negative startNearestBandwidth not allowed");
        } else if (startNearestBandwidth == 0 && runMode == PlayerConfigProperties$RunMode.RM_OPTION_2) {
            this.startNearestBandwidth =  DEFAULT_START_NEAREST_BANDWIDTH;
        } else {
            this.startNearestBandwidth = startNearestBandwidth;
        }
    }

    public void setTimedId3Key(String id3Key) {
        if (id3Key == null) {
            throw new PlayerInvalidParametersException("null timedID3Key not allowed");
        } else {
            this.timedId3Key = id3Key;
        }
    }

    /**
     * Stores the argument as userAgent, replacing any string built by setProperty, so whichever of
     * the two runs last wins; an empty string is accepted.
     */
    @Override
    public void setLicenseUrl(String licenseUrl) {
        if (licenseUrl == null) {
            throw new PlayerInvalidParametersException("null userAgent string not allowed");
        } else {
            this.userAgent = licenseUrl;
        }
    }

    /**
     * Builds userAgent from android.os.Build as "Android <release> (<manufacturer>; <model>;
     * <name> <version>)"; for example, name "App" and version "2" end in "; App 2)". Both null
     * checks run before anything is written, so a null argument leaves the old value.
     */
    @Override
    public void setProperty(String name,String version) {
        if (name == null) {
            throw new PlayerInvalidParametersException("null clientName string not allowed");
        } else if (version == null) {
            throw new PlayerInvalidParametersException("null clientVersion string not allowed");
        } else {
            final StringBuilder ret = new StringBuilder(120);
            ret.append("Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.MANUFACTURER).append("; ").append(Build.MODEL).append("; ").append(name).append(" ").append(version).append(")");
            this.userAgent = ret.toString();
        }
    }

    /**
     * Zero is accepted and negative values throw; the value lands in initialBufferingDuration and
     * is read back by getInitialBufferingDuration.
     */
    @Override
    public void setMinBufferMs(int initialBufferingDurationInMilliseconds) {
        if (initialBufferingDurationInMilliseconds < 0) {
            throw new PlayerInvalidParametersException("negative initialBufferingDurationInMilliseconds not allowed");
        } else {
            this.initialBufferingDuration = initialBufferingDurationInMilliseconds;
        }
    }

    /**
     * Zero is accepted and negative values throw; the value is stored as rebufferingDuration and
     * read by getRebufferingDuration.
     */
    @Override
    public void setMaxBufferMs(int rebufferingDurationInMilliseconds) {
        if (rebufferingDurationInMilliseconds < 0) {
            throw new PlayerInvalidParametersException("negative rebufferingDurationInMilliseconds not allowed");
        } else {
            this.rebufferingDuration = rebufferingDurationInMilliseconds;
        }
    }

    /**
     * Zero is accepted and negative values throw; the value is stored as dataInactivityTimeout and
     * read by getDataInactivityTimeout.
     */
    @Override
    public void setBufferForPlaybackMs(int dataInactivityTimeoutInMilliseconds) {
        if (dataInactivityTimeoutInMilliseconds < 0) {
            throw new PlayerInvalidParametersException("negative dataInactivityTimeoutInMilliseconds not allowed");
        } else {
            this.dataInactivityTimeout = dataInactivityTimeoutInMilliseconds;
        }
    }

    /**
     * Zero is accepted and negative values throw; the value is stored as sourceOpenTimeout and
     * read by getSourceOpenTimeout.
     */
    @Override
    public void setBufferForRebufferMs(int sourceOpenTimeoutInMilliseconds) {
        if (sourceOpenTimeoutInMilliseconds < 0) {
            throw new PlayerInvalidParametersException("negative sourceOpenTimeoutInMilliseconds not allowed");
        } else {
            this.sourceOpenTimeout = sourceOpenTimeoutInMilliseconds;
        }
    }

    /**
     * No range check is made, so negative values are allowed, as the default of -50 shows; the
     * value is read back by getBandwidthOffset.
     */
    @Override
    public void setTargetBufferMs(int bandwidthOffsetInKb) {
        this.bandwidthOffset = bandwidthOffsetInKb;
    }

    /**
     * Stored as autoPlay and read back by isAutoPlay.
     */
    @Override
    public void setLowLatency(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Stored as bufferingEnabled and read back by isBufferingEnabled.
     */
    @Override
    public void setAudioPassthrough(boolean bufferingEnabled) {
        this.bufferingEnabled = bufferingEnabled;
    }

    /**
     * Stored as keepAlive and read back by isKeepAlive.
     */
    @Override
    public void setSubtitlesEnabled(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Stored as adaptiveStreaming and read back by isAdaptiveStreaming.
     */
    @Override
    public void setAnalyticsEnabled(boolean enable) {
        this.adaptiveStreaming = enable;
    }

    /**
     * Stored as prefetchBufferSize; negative values throw and zero is accepted.
     */
    @Override
    public void setBufferTimeout(long prefetchBufferSize) {
        if (prefetchBufferSize < 0) {
            throw new PlayerInvalidParametersException("negative prefetchBufferSize not allowed");
        } else {
            this.prefetchBufferSize = prefetchBufferSize;
        }

    }

    /**
     * The mode setters accept null without a check, and the matching getters then return null.
     */
    @Override
    public void setLiveMode(PlayerConfigProperties$LiveMode liveMode) {
        this.liveMode = liveMode;
    }

    /**
     * Changes only runMode; a startNearestBandwidth that is already stored is kept, so set the run
     * mode first when relying on the zero substitution.
     */
    @Override
    public void setRunMode(PlayerConfigProperties$RunMode runMode) {
        this.runMode = runMode;
    }

    @Override
    public void setTrackdownMode(PlayerConfigProperties$TrackdownMode trackdownMode) {
        this.trackdownMode = trackdownMode;
    }

    @Override
    public final void setLogLevel(PlayerConfigProperties$PlayerLogLevel playerLogLevel) {
        this.logLevel = playerLogLevel;
    }

    /**
     * Putting a key that already exists replaces its value.
     */
    @Override
    public void setKeyedOption(int key, String val) {
        this.customProperties.put(key, val);
    }

    /**
     * Stored as playbackDomain, not userAgent, so getUserAgent is unaffected and getPlaybackDomain
     * returns null until this is called.
     */
    @Override
    public final void setUserAgent(String userAgent) {
        this.playbackDomain = userAgent;
    }

    @Override
    public final void setDebugEnabled(boolean able) {
        this.verboseLogging = able;
    }

    /**
     * Stored as mediaSessionTimeout, whose default is 7000, and read back by
     * getMediaSessionTimeout.
     */
    @Override
    public final void setMaxBitrate(int maxBitRateInKbps) {
        this.mediaSessionTimeout = maxBitRateInKbps;
    }

    /**
     * Stores the four proxy values as given, without any checks.
     */
    @Override
    public final void configureDrm(boolean drmEnabled, String hostName, int port, int flags) {
        this.proxyEnabled = drmEnabled;
        this.proxyHost = hostName;
        this.proxyPort = port;
        this.proxyFlags = flags;
    }

    public final int getMediaSessionTimeout() {
        return this.mediaSessionTimeout;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final int getInitialBufferingDuration() {
        return initialBufferingDuration;
    }

    public final int getRebufferingDuration() {
        return rebufferingDuration;
    }

    public final int getDataInactivityTimeout() {
        return dataInactivityTimeout;
    }

    public final int getSourceOpenTimeout() {
        return sourceOpenTimeout;
    }

    public final int getBandwidthOffset() {
        return bandwidthOffset;
    }

    public final boolean isAutoPlay() {
        return autoPlay;
    }

    public final boolean isBufferingEnabled() {
        return bufferingEnabled;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    public final boolean isAdaptiveStreaming() {
        return adaptiveStreaming;
    }

    public final long getStartNearestBandwidth() {
        return startNearestBandwidth;
    }

    public final String getTimedId3Key() {
        return timedId3Key;
    }

    public final long getPrefetchBufferSize() {
        return prefetchBufferSize;
    }

    public final PlayerConfigProperties$LiveMode getLiveMode() {
        return liveMode;
    }

    public final PlayerConfigProperties$RunMode getRunMode() {
        return runMode;
    }

    public final PlayerConfigProperties$TrackdownMode getTrackdownMode() {
        return trackdownMode;
    }

    public final PlayerConfigProperties$PlayerLogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public final Map<Integer, String> getCustomProperties() {
        return customProperties;
    }

    public final String getPlaybackDomain() {
        return playbackDomain;
    }

    public final boolean isVerboseLogging() {
        return verboseLogging;
    }
}
