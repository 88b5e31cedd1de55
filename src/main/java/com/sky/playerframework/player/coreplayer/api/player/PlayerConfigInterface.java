/*
 * Configuration setters reached through PlayerInterface.getConfig. They cover logging; run, live
 * and trackdown modes chosen from the PlayerConfigProperties$ enums; DRM setup; subtitle and
 * analytics switches; buffer thresholds named in milliseconds; a bitrate cap; and the user agent.
 * Every method returns void, so callers get no confirmation that a value was accepted.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Settings exposed to configure the player implementation.
 */
public interface PlayerConfigInterface {

	void setLogLevel(PlayerConfigProperties$PlayerLogLevel playerLogLevel);

	void setRunMode(PlayerConfigProperties$RunMode runMode);

	void setLiveMode(PlayerConfigProperties$LiveMode liveMode);

	void setTrackdownMode(PlayerConfigProperties$TrackdownMode trackdownMode);

	void configureDrm(boolean enableHardwareDrm, String authServiceUrl, int securityLevel, int drmInputFormat);

	void setSubtitlesEnabled(boolean subtitlesEnabled);

	void setAnalyticsEnabled(boolean analyticsEnabled);

	void setLicenseUrl(String licenseUrl);

	void setAudioPassthrough(boolean audioPassthroughEnabled);

	void setBufferTimeout(long millis);

	void setLowLatency(boolean lowLatency);

	void setMinBufferMs(int bufferMinInCompleteLevel);

	void setBufferForPlaybackMs(int bufferForPlaybackMs);

	void setBufferForRebufferMs(int bufferForRebufferMs);

	void setMaxBufferMs(int bufferMaxLevel);

	/**
	 * setProperty and setKeyedOption pass settings that have no dedicated setter, keyed by string
	 * or by int.
	 */
	void setProperty(String key, String value);

	void setMaxBitrate(int maxBitrate);

	void setUserAgent(String userAgent);

	void setDebugEnabled(boolean enabled);

	void setTargetBufferMs(int targetBufferMs);

	void setKeyedOption(int type, String val);

}
