/*
 * Pushes the settings held in PlayerConfigBase into a NexPlayerWrapper in three groups: main
 * player options, per-stream options and buffer durations. Each apply method sends its group and
 * then raises its own flag. Once a group's flag is raised, the overridden setters for that group
 * throw PlayerConfigException, so values must be set before the matching apply call.
 * setPlayerWrapper must be called before any apply method, because each one uses the wrapper field
 * directly. resetConfigState clears all three flags, while resetPartialConfigState clears only the
 * stream and buffer flags and leaves the main-group setters locked.
 */
package com.sky.playerframework.player.coreplayer;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$LiveMode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$PlayerLogLevel;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$RunMode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfigProperties$TrackdownMode;
import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerConfigException;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfigBase;

import java.io.File;

class NexPlayerConfig extends PlayerConfigBase {
    /**
     * Null until setPlayerWrapper is called; an apply call made before that throws
     * NullPointerException.
     */
    private NexPlayerWrapper playerWrapper;
    private boolean mainConfigApplied;
    private boolean streamConfigApplied;
    private boolean bufferConfigApplied;

    /**
     * Unlocks every setter again, but does not undo properties already sent to the player.
     */
    final void resetConfigState() {
        mainConfigApplied = false;
        resetPartialConfigState();
    }

    final void resetPartialConfigState() {
        streamConfigApplied = false;
        bufferConfigApplied = false;
    }

    final void setPlayerWrapper(NexPlayerWrapper playerWrapper) {
        this.playerWrapper = playerWrapper;
    }

    /**
     * Boolean options are sent as 1 or 0. Each mode switch maps one enum constant to a non-zero
     * value and every other constant to 0.
     */
    final void applyMainConfig() {
        playerWrapper.setProperty2(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, getDataInactivityTimeout());
        playerWrapper.setProperty2(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, getSourceOpenTimeout());
        playerWrapper.setProperty2(NexPlayer.NexProperty.TIMESTAMP_DIFFERENCE_VDISP_WAIT, getBandwidthOffset());
        playerWrapper.setProperty2(NexPlayer.NexProperty.SEGMENT_TS_RELIABLE, isAutoPlay() ? 1 : 0);
        playerWrapper.setProperty2(NexPlayer.NexProperty.PREFER_AV, isBufferingEnabled() ? 1 : 0);
        playerWrapper.setProperty2(NexPlayer.NexProperty.START_WITH_AV, isKeepAlive() ? 1 : 0);
        playerWrapper.setProperty2(NexPlayer.NexProperty.CONTINUE_DOWNLOAD_AT_PAUSE, isAdaptiveStreaming() ? 1 : 0);
        playerWrapper.setProperty2(NexPlayer.NexProperty.PREFETCH_BUFFER_SIZE, (int) getPrefetchBufferSize());
        // Only LM_OPTION_2 gives 2, and any other mode sends 0. A null mode would throw
        // NullPointerException from the switch before the remaining properties are sent.
        switch (getLiveMode()) {
            case LM_OPTION_2:
                playerWrapper.setProperty2(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 2);
                break;
            default:
                playerWrapper.setProperty2(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 0);
                break;
        }
        switch (getRunMode()) {
            case RM_OPTION_2:
                playerWrapper.setProperty2(NexPlayer.NexProperty.HLS_RUNMODE, 1);
                break;
            default:
                playerWrapper.setProperty2(NexPlayer.NexProperty.HLS_RUNMODE, 0);
                break;
        }
        switch (getTrackdownMode()) {
            case TM_OPTION_2:
                playerWrapper.setProperty2(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
                break;
            default:
                playerWrapper.setProperty2(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 0);
                break;
        }
        // These fixed values are sent whatever the configuration holds; property 183 is addressed
        // by its raw number.
        playerWrapper.setProperty2(NexPlayer.NexProperty.SUPPORT_EYE_PLEASER, 1);
        playerWrapper.setProperty2(NexPlayer.NexProperty.PARTIAL_PREFETCH, 1);
        playerWrapper.setProperties3(183, 1);

        PlayerConfigProperties$PlayerLogLevel playerLogLevel = getLogLevel();
        int defaultLogLevel = NexPlayerLogLevel.getDefaultLevel();
        int vdoLogLevelType = NexPlayerLogLevel.getVideoLogLevel();
        int adoLogLevelType = NexPlayerLogLevel.getAudioLogLevel();
        // The levels sent come only from NexPlayerLogLevel's fixed constants. With the values
        // there, video and audio get -1 and the default level gets 0.
        playerWrapper.setDebugLogs2(vdoLogLevelType, adoLogLevelType, defaultLogLevel);
        if (getPlaybackDomain() != null) {
            // No separator is added, so the domain must already end with one: "/data/app/" gives
            // "/data/app/NexPlayerLogs/", but "/data/app" gives "/data/appNexPlayerLogs/".
            final String path = getPlaybackDomain() + "NexPlayerLogs/";
            File f = new File(path);
            // create the log directory if it does not exist
            if (!f.exists()) {
                // mkdir creates only the last directory of the path. If a parent is missing,
                // nothing is created, and the path is still passed to the player below.
                f.mkdir();
            }
            // NexPlayer Logs
            playerWrapper.setProperty2(NexPlayer.NexProperty.LOG_LEVEL, NexPlayerLogLevel.LOG_LEVEL_VALUE);
            playerWrapper.setProperties3(36, 18);
            playerWrapper.setProperties2(37, path);
        }
        // A custom value that parses as a decimal int is sent as an int, and any other value is
        // sent as a string. For example, "250" goes to setProperties3 as 250, while "2.5", "abc"
        // or a null value go to setProperties2 unchanged (parseInt throws NumberFormatException
        // for null).
        for (Integer key : getCustomProperties().keySet()) {
            String val = getCustomProperties().get(key);
            try {
                int valInt = Integer.parseInt(val);
                playerWrapper.setProperties3(key, valInt);
            } catch (NumberFormatException nfe) {
                playerWrapper.setProperties2(key, val);
            }
        }

        // Raised only after every property above has been sent; if a wrapper call throws first,
        // the flag stays false and the main setters stay open.
        mainConfigApplied = true;
    }

    /**
     * The user agent and the timed ID3 key go through the string setter, and the bandwidth goes
     * through the int one.
     */
    final void applyStreamConfig() {
        playerWrapper.setProperty3(NexPlayer.NexProperty.USERAGENT_STRING, getUserAgent());
        // The long is cast to int, so values above Integer.MAX_VALUE wrap: 3000000000 is sent as
        // -1294967296.
        playerWrapper.setProperty2(NexPlayer.NexProperty.START_NEARESTBW, (int) getStartNearestBandwidth());
        playerWrapper.setProperty3(NexPlayer.NexProperty.TIMED_ID3_META_KEY, getTimedId3Key());
        // The proxy fields are inherited and read directly; nothing proxy-related is sent when
        // proxyEnabled is false.
        if (proxyEnabled) {
            playerWrapper.setClientTimeShift2(this.proxyEnabled, this.proxyHost, this.proxyPort, this.proxyFlags);
        }
        streamConfigApplied = true;
    }

    /**
     * Only the initial and rebuffering durations are sent here, and raising the flag locks
     * setMinBufferMs and setMaxBufferMs.
     */
    final void applyBufferConfig() {
        playerWrapper.setProperty2(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, getInitialBufferingDuration());
        playerWrapper.setProperty2(NexPlayer.NexProperty.RE_BUFFERING_DURATION, getRebufferingDuration());
        bufferConfigApplied = true;
    }

    /**
     * Repeats the live-mode mapping used in applyMainConfig; keep the two in step when changing
     * either one.
     */
    private void applyLiveViewOption() {
        switch (getLiveMode()) {
            case LM_OPTION_2:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 2);
                return;
            default:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 0);
                return;
        }
    }

    private void applyHlsRunMode() {
        switch (getRunMode()) {
            case RM_OPTION_2:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.HLS_RUNMODE, 1);
                return;
            default:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.HLS_RUNMODE, 0);
                return;
        }
    }

    private void applyTrackdownMode() {
        switch (getTrackdownMode()) {
            case TM_OPTION_2:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
                return;
            default:
                this.playerWrapper.setProperty2(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 0);
        }
    }

    /**
     * Uses the same int-or-string rule as the custom-property loop in applyMainConfig.
     */
    private void applyCustomProperties() {
        for (Integer key : getCustomProperties().keySet()) {
            String val = getCustomProperties().get(key);
            try {
                int valInt = Integer.parseInt(val);
                this.playerWrapper.setProperties3(key, valInt);
            } catch (NumberFormatException nfe) {
                this.playerWrapper.setProperties2(key, val);
            }
        }
    }

    private void applyDefaultProperties() {
        this.playerWrapper.setProperty2(NexPlayer.NexProperty.SUPPORT_EYE_PLEASER, 1);
        this.playerWrapper.setProperty2(NexPlayer.NexProperty.PARTIAL_PREFETCH, 1);
        this.playerWrapper.setProperties3(183, 1);
    }

    /**
     * Sends the same fixed NexPlayerLogLevel values as applyMainConfig.
     */
    private void applyLogLevel() {
        PlayerConfigProperties$PlayerLogLevel logLevel = getLogLevel();
        int defaultLogLevel = NexPlayerLogLevel.getDefaultLevel();
        int vdoLogLevelType = NexPlayerLogLevel.getVideoLogLevel();
        int adoLogLevelType = NexPlayerLogLevel.getAudioLogLevel();
        NexPlayerWrapper nexPlayerWrapper = this.playerWrapper;
        nexPlayerWrapper.setDebugLogs2(vdoLogLevelType, adoLogLevelType, defaultLogLevel);
    }

    /**
     * Same path rule as in applyMainConfig: the domain must already end with a separator.
     */
    private void applyLogDirectory() {
        if (getPlaybackDomain() != null) {
            String path = getPlaybackDomain() + "NexPlayerLogs/";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
            this.playerWrapper.setProperty2(NexPlayer.NexProperty.LOG_LEVEL, NexPlayerLogLevel.LOG_LEVEL_VALUE);
            this.playerWrapper.setProperties3(36, 18);
            this.playerWrapper.setProperties2(37, path);
        }
    }

    @Override
    public final void setLicenseUrl(String licenseUrl) {
        // The license URL and generic properties are locked by the stream flag, so they can be set
        // until applyStreamConfig runs, and again after either reset.
        if (streamConfigApplied){
            throwIfAlreadySet();
        }
        super.setLicenseUrl(licenseUrl);
    }

    @Override
    public final void setProperty(String key, String value) {
        if (streamConfigApplied){
            throwIfAlreadySet();
        }
        super.setProperty(key, value);
    }

    /**
     * Always throws. Callers check the flag themselves, so this is reached only after the relevant
     * group has been applied.
     */
    private static void throwIfAlreadySet() {
        throw new PlayerConfigException("property must be set before Player is open()");
    }

    // Buffer Config Section

    @Override
    public final void setMinBufferMs(int minBufferMs) {
        // Locked by the buffer flag, which both resets clear.
        if (bufferConfigApplied){
            throwIfAlreadySet();
        }
        super.setMinBufferMs(minBufferMs);
    }

    @Override
    public final void setMaxBufferMs(int maxBufferMs) {
        if (bufferConfigApplied){
            throwIfAlreadySet();
        }
        super.setMaxBufferMs(maxBufferMs);
    }

    @Override
    public final void setBufferForPlaybackMs(int bufferForPlaybackMs) {
        // Guarded by the main flag, so unlike the stream and buffer setters it stays locked after
        // resetPartialConfigState; only resetConfigState reopens it.
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setBufferForPlaybackMs(bufferForPlaybackMs);
    }

    @Override
    public final void setBufferForRebufferMs(int bufferForRebufferMs) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setBufferForRebufferMs(bufferForRebufferMs);
    }

    @Override
    public final void setTargetBufferMs(int targetBufferMs) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setTargetBufferMs(targetBufferMs);
    }

    @Override
    public final void setLowLatency(boolean lowLatency) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setLowLatency(lowLatency);
    }

    @Override
    public final void setAudioPassthrough(boolean audioPassthrough) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setAudioPassthrough(audioPassthrough);
    }

    @Override
    public final void setSubtitlesEnabled(boolean subtitlesEnabled) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setSubtitlesEnabled(subtitlesEnabled);
    }

    @Override
    public final void setAnalyticsEnabled(boolean analyticsEnabled) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setAnalyticsEnabled(analyticsEnabled);
    }

    @Override
    public final void setStartNearestBandwidth(long startNearestBandwidth) {
        // Locked by the stream flag, matching the group that sends this value.
        if (streamConfigApplied){
            throwIfAlreadySet();
        }
        super.setStartNearestBandwidth(startNearestBandwidth);
    }

    @Override
    public final void setTimedId3Key(String timedId3Key) {
        if (streamConfigApplied){
            throwIfAlreadySet();
        }
        super.setTimedId3Key(timedId3Key);
    }

    @Override
    public final void setBufferTimeout(long bufferTimeout) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setBufferTimeout(bufferTimeout);
    }

    @Override
    public final void setLiveMode(PlayerConfigProperties$LiveMode liveMode) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setLiveMode(liveMode);
    }

    @Override
    public final void setRunMode(PlayerConfigProperties$RunMode runMode) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setRunMode(runMode);
    }

    @Override
    public final void setTrackdownMode(PlayerConfigProperties$TrackdownMode trackdownMode) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setTrackdownMode(trackdownMode);
    }

    @Override
    public final void setKeyedOption(int key, String value) {
        if (mainConfigApplied){
            throwIfAlreadySet();
        }
        super.setKeyedOption(key, value);
    }
}
