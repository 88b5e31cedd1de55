// Stand-in for the player engine SDK's NexPlayer (com.lanlaza.nexplayerengine), whose native engine is not
// available. It opens an HLS playlist (file or loopback http) to learn duration, video tracks, audio and
// subtitle streams, reports open/start/pause/resume/seek/stop/close/end through IListener on the main looper,
// reports the variant it starts playing (content info updated), ticks time while playing, shows WebVTT cues of
// the selected subtitle stream, and fails a source it cannot read.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NexPlayer {
	public static final int NEXPLAYER_STATE_NONE = 0, NEXPLAYER_STATE_CLOSED = 1, NEXPLAYER_STATE_STOP = 2, NEXPLAYER_STATE_PLAY = 3, NEXPLAYER_STATE_PAUSE = 4;
	public static final int NEXPLAYER_ASYNC_CMD_OPEN_LOCAL = 1, NEXPLAYER_ASYNC_CMD_OPEN_STREAMING = 2, NEXPLAYER_ASYNC_CMD_START_LOCAL = 5,
			NEXPLAYER_ASYNC_CMD_START_STREAMING = 6, NEXPLAYER_ASYNC_CMD_STOP = 8, NEXPLAYER_ASYNC_CMD_PAUSE = 9, NEXPLAYER_ASYNC_CMD_RESUME = 10,
			NEXPLAYER_ASYNC_CMD_SEEK = 11;
	public static final int NEXPLAYER_STATUS_REPORT_CONTENT_INFO_UPDATED = 9;
	public static final int CONTENT_INFO_INDEX_MEDIA_DURATION = 1, CONTENT_INFO_INDEX_VIDEO_WIDTH = 3, CONTENT_INFO_INDEX_VIDEO_HEIGHT = 4, CONTENT_INFO_INDEX_CURRENT_BITRATE = 6;
	public static final int TEXT_TYPE_WEBVTT = 48;
	static final int TICK_MS = 1000;
	private static final int[] VERSION = {1, 0, 0, 0};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<NexProperty, Object> properties = new EnumMap<>(NexProperty.class);
	private final Map<Integer, Object> rawProperties = new HashMap<>();
	private final List<IReleaseListener> releaseListeners = new ArrayList<>();
	private IListener listener;
	private IVideoRendererListener videoRendererListener;
	private NexALFactory factory;
	private NexNetAddrTable netAddrTable;
	private String license;
	private boolean initialized;
	private int state = NEXPLAYER_STATE_NONE;
	private boolean streaming;
	private HlsContent content;
	private NexContentInformation info;
	private int position;
	private float volume = 1.0f;
	private int[] debugLogs;
	private Object display;
	private int outputX, outputY, outputWidth, outputHeight;
	private List<HlsContent.Cue> cues = new ArrayList<>();
	private HlsContent.Cue shownCue;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (state != NEXPLAYER_STATE_PLAY) {
				return;
			}
			position = Math.min(position + TICK_MS, content.live ? Integer.MAX_VALUE : content.duration);
			listener.onTime(NexPlayer.this, position);
			showCue();
			if (!content.live && position >= content.duration) {
				listener.onEndOfContent(NexPlayer.this);
				return;
			}
			handler.postDelayed(this, TICK_MS);
		}
	};

	public boolean isInitialized() {
		return initialized;
	}

	/** Needs the licence given by setLicenseBuffer/setLicenseFile and a codec factory set by setNexALFactory. */
	public NexErrorCode init(Context context, int logLevel) {
		if (license == null || license.isEmpty() || factory == null || !factory.isInitialized()) {
			return NexErrorCode.PLAYER_ERROR_INIT;
		}
		initialized = true;
		changeState(NEXPLAYER_STATE_CLOSED);
		return NexErrorCode.NONE;
	}

	public void setNexALFactory(NexALFactory factory) {
		this.factory = factory;
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	public void setVideoRendererListener(IVideoRendererListener listener) {
		this.videoRendererListener = listener;
	}

	public void addReleaseListener(IReleaseListener listener) {
		releaseListeners.add(listener);
	}

	public void removeReleaseListener(IReleaseListener listener) {
		releaseListeners.remove(listener);
	}

	public int setLicenseBuffer(String license) {
		this.license = license;
		return 0;
	}

	public int setLicenseFile(String path) {
		try {
			return setLicenseBuffer(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), "UTF-8"));
		} catch (IOException e) {
			return NexErrorCode.ERROR_MEDIA_NOT_FOUND.getIntegerCode();
		}
	}

	public int open(String path, String smiPath, String externalPDPath, int type, int transportType) {
		return open(path, smiPath, externalPDPath, type, transportType, 0);
	}

	/** Reads the playlist now; the result arrives through onAsyncCmdComplete(OPEN_LOCAL or OPEN_STREAMING). */
	public int open(String path, String smiPath, String externalPDPath, int type, int transportType, int bufferingTime) {
		if (state != NEXPLAYER_STATE_CLOSED) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		streaming = path != null && (path.startsWith("http://") || path.startsWith("https://"));
		final int cmd = streaming ? NEXPLAYER_ASYNC_CMD_OPEN_STREAMING : NEXPLAYER_ASYNC_CMD_OPEN_LOCAL;
		NexErrorCode result;
		try {
			content = HlsContent.read(path, new HlsContent.Fetcher(netAddrTable, getStringProperty(NexProperty.USERAGENT_STRING), getProperty(NexProperty.SOURCE_OPEN_TIMEOUT)));
			content.selectStartTrack(getProperty(NexProperty.START_NEARESTBW));
			info = content.toContentInformation();
			position = 0;
			cues = new ArrayList<>();
			result = NexErrorCode.NONE;
		} catch (SocketTimeoutException e) {
			result = NexErrorCode.SOURCE_OPEN_TIMEOUT;
		} catch (HlsContent.NotPlaylistException e) {
			result = NexErrorCode.NOT_SUPPORT_MEDIA;
		} catch (java.io.FileNotFoundException | IllegalArgumentException e) {
			result = NexErrorCode.ERROR_MEDIA_NOT_FOUND;
		} catch (IOException e) {
			result = NexErrorCode.ERROR_NETWORK_PROTOCOL;
		}
		if (result == NexErrorCode.NONE) {
			changeState(NEXPLAYER_STATE_STOP);
		}
		complete(cmd, result.getIntegerCode(), 0);
		return 0;
	}

	public int start(int msec) {
		return start(msec, false);
	}

	/** Starts at msec playing the start track (content info updated); the video renderer is told of its size, then time ticks. */
	public int start(final int msec, boolean pauseAfterReady) {
		if (state != NEXPLAYER_STATE_STOP) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		position = clamp(msec);
		info.mArrStreamInformation[0].mCurrTrackID = content.variants.indexOf(content.currentTrack());
		loadCues();
		changeState(pauseAfterReady ? NEXPLAYER_STATE_PAUSE : NEXPLAYER_STATE_PLAY);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBufferingBegin(NexPlayer.this);
				listener.onBuffering(NexPlayer.this, 100);
				listener.onBufferingEnd(NexPlayer.this);
				if (videoRendererListener != null) {
					videoRendererListener.onVideoRenderPrepared(NexPlayer.this);
				}
				reportVideoSize();
				listener.onStatusReport(NexPlayer.this, NEXPLAYER_STATUS_REPORT_CONTENT_INFO_UPDATED, 0);
			}
		});
		complete(streaming ? NEXPLAYER_ASYNC_CMD_START_STREAMING : NEXPLAYER_ASYNC_CMD_START_LOCAL, 0, position);
		scheduleTick();
		return 0;
	}

	public int pause() {
		if (state != NEXPLAYER_STATE_PLAY) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		handler.removeCallbacks(tick);
		changeState(NEXPLAYER_STATE_PAUSE);
		complete(NEXPLAYER_ASYNC_CMD_PAUSE, 0, position);
		return 0;
	}

	public int resume() {
		if (state != NEXPLAYER_STATE_PAUSE) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		changeState(NEXPLAYER_STATE_PLAY);
		complete(NEXPLAYER_ASYNC_CMD_RESUME, 0, position);
		scheduleTick();
		return 0;
	}

	public int seek(int msec) {
		return seek(msec, false);
	}

	public int seek(int msec, boolean exact) {
		if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		position = clamp(msec);
		shownCue = null;
		complete(NEXPLAYER_ASYNC_CMD_SEEK, 0, position);
		return 0;
	}

	public int stop() {
		if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		handler.removeCallbacks(tick);
		changeState(NEXPLAYER_STATE_STOP);
		complete(NEXPLAYER_ASYNC_CMD_STOP, 0, position);
		return 0;
	}

	public int close() {
		if (state < NEXPLAYER_STATE_STOP) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		handler.removeCallbacks(tick);
		content = null;
		info = null;
		position = 0;
		changeState(NEXPLAYER_STATE_CLOSED);
		return 0;
	}

	public void release() {
		handler.removeCallbacks(tick);
		initialized = false;
		state = NEXPLAYER_STATE_NONE;
		for (IReleaseListener releaseListener : new ArrayList<>(releaseListeners)) {
			releaseListener.onPlayerRelease(this);
		}
	}

	public int getState() {
		return state;
	}

	public NexContentInformation getContentInfo() {
		return info;
	}

	public int getContentInfoInt(int index) {
		if (content == null) {
			return 0;
		}
		HlsContent.Variant track = content.currentTrack();
		switch (index) {
			case CONTENT_INFO_INDEX_MEDIA_DURATION: return content.live ? 0 : content.duration;
			case CONTENT_INFO_INDEX_VIDEO_WIDTH: return track.width;
			case CONTENT_INFO_INDEX_VIDEO_HEIGHT: return track.height;
			case CONTENT_INFO_INDEX_CURRENT_BITRATE: return info.mArrStreamInformation[0].mCurrTrackID == -1 ? 0 : track.bandwidth;
			default: return 0;
		}
	}

	public int getCurrentPosition() {
		return position;
	}

	/** {start, end} of the seekable window: the whole content, or for live the playlist's segments. */
	public long[] getSeekableRangeInfo() {
		if (content == null) {
			return null;
		}
		return new long[] {0, content.duration};
	}

	/** End of the segment that holds the current position (buffered up to there). */
	public int getBufferInfo(int mediaStreamType, int bufferInfoIndex) {
		return content == null ? 0 : content.segmentEnd(position);
	}

	/** Selects audio, text and video streams by id; -1 keeps the current one. */
	public int setMediaStream(int audioStreamId, int textStreamId, int videoStreamId, int videoCustomAttrId) {
		if (info == null) {
			return NexErrorCode.INVALID_STATE.getIntegerCode();
		}
		if (!content.select(info, audioStreamId, 0) | !content.select(info, textStreamId, 2) | !content.select(info, videoStreamId, 1)) {
			return NexErrorCode.INVALID_PARAMETER.getIntegerCode();
		}
		if (textStreamId != -1) {
			loadCues();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStatusReport(NexPlayer.this, NEXPLAYER_STATUS_REPORT_CONTENT_INFO_UPDATED, 0);
			}
		});
		return 0;
	}

	public int setProperty(NexProperty property, int value) {
		properties.put(property, value);
		return 0;
	}

	public int setProperty(NexProperty property, String value) {
		properties.put(property, value);
		return 0;
	}

	public int getProperty(NexProperty property) {
		Object value = properties.get(property);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public String getStringProperty(NexProperty property) {
		Object value = properties.get(property);
		return value == null ? null : value.toString();
	}

	public int setProperties(int property, int value) {
		rawProperties.put(property, value);
		return 0;
	}

	public int setProperties(int property, String value) {
		rawProperties.put(property, value);
		return 0;
	}

	public int setProperties(int property, byte[] value) {
		rawProperties.put(property, value);
		return 0;
	}

	public int getProperties(int property) {
		Object value = rawProperties.get(property);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public String getStringProperties(int property) {
		Object value = rawProperties.get(property);
		return value == null ? null : value.toString();
	}

	public int setNetAddrTable(NexNetAddrTable table, int type) {
		netAddrTable = table;
		return 0;
	}

	public int setVolume(float gain) {
		if (gain < 0.0f || gain > 1.0f) {
			return NexErrorCode.INVALID_PARAMETER.getIntegerCode();
		}
		volume = gain;
		return 0;
	}

	public int getVersion(int mode) {
		return VERSION[mode];
	}

	/** Frames are not decoded here: the render mode is the plain (non-OpenGL) output. */
	public int GetRenderMode() {
		return 1;
	}

	public void setDisplay(SurfaceHolder holder) {
		display = holder;
	}

	public int setDisplay(SurfaceHolder holder, int surfaceNumber) {
		display = holder;
		return 0;
	}

	public int setDisplay(Surface surface) {
		display = surface;
		return 0;
	}

	public int setOutputPos(int x, int y, int width, int height) {
		outputX = x;
		outputY = y;
		outputWidth = width;
		outputHeight = height;
		return 0;
	}

	/** Square pixels: sample aspect ratio 1:1. */
	public void getSARInfo(int[] info) {
		info[0] = 1;
		info[1] = 1;
	}

	public String getSARInfo() {
		return "1:1";
	}

	public int disableUnsupportedResolutions() {
		return 0;
	}

	public int setDebugLogs(int codecLog, int rendererLog, int protocolLog) {
		debugLogs = new int[] {codecLog, rendererLog, protocolLog};
		return 0;
	}

	public int setClientTimeShift(boolean enable, String fileBufferPath, int bufferSize, int duration) {
		return setClientTimeShift(enable, fileBufferPath, bufferSize, duration, duration);
	}

	public int setClientTimeShift(boolean enable, String fileBufferPath, int bufferSize, int duration, int maxBackwardDuration) {
		return enable ? NexErrorCode.NOT_SUPPORT_MEDIA.getIntegerCode() : 0;
	}

	private int clamp(int msec) {
		return Math.max(0, content.live ? msec : Math.min(msec, content.duration));
	}

	private void scheduleTick() {
		handler.removeCallbacks(tick);
		if (state == NEXPLAYER_STATE_PLAY) {
			handler.postDelayed(tick, TICK_MS);
		}
	}

	private void changeState(final int newState) {
		final int oldState = state;
		state = newState;
		if (oldState != newState && listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStateChanged(NexPlayer.this, oldState, newState);
				}
			});
		}
	}

	private void complete(final int cmd, final int result, final int param1) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAsyncCmdComplete(NexPlayer.this, cmd, result, param1, 0);
			}
		});
	}

	/** The first frame comes after the renderer has prepared its view (posted after onVideoRenderPrepared's own posts). */
	private void reportVideoSize() {
		final HlsContent.Variant track = content.currentTrack();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (videoRendererListener != null && track.width > 0) {
					videoRendererListener.onVideoRenderCreate(NexPlayer.this, track.width, track.height, display);
				}
			}
		});
	}

	private void loadCues() {
		try {
			cues = content.cues(info.mCurrTextStreamID);
		} catch (IOException e) {
			cues = new ArrayList<>();
		}
		shownCue = null;
	}

	/** Sends the cue that covers the position (or an empty caption when one ends) to onTextRenderRender. */
	private void showCue() {
		HlsContent.Cue current = null;
		for (HlsContent.Cue cue : cues) {
			if (position >= cue.start && position < cue.end) {
				current = cue;
			}
		}
		if (current != shownCue) {
			shownCue = current;
			listener.onTextRenderRender(this, info.mCurrTextStreamID, new NexClosedCaption(TEXT_TYPE_WEBVTT, current == null ? "" : current.text, position));
		}
	}

	/**
	 * Each method below that calls this throws UnsupportedOperationException in this stub, rather
	 * than running the engine command as the player engine does.
	 */
	private static int unsupported() {
		throw new UnsupportedOperationException("not offered by the engine stand-in");
	}

	public int gotoCurrentLivePosition() { return unsupported(); }
	public int gotoCurrentLivePosition(boolean exact) { return unsupported(); }
	public int reconnectNetwork() { return unsupported(); }
	public int fastPlayStart(int msec, float rate) { return unsupported(); }
	public int fastPlaySetPlaybackRate(float rate) { return unsupported(); }
	public int fastPlayStop(boolean resume) { return unsupported(); }
	public int recStart(String path, int maxSize) { return unsupported(); }
	public int recPause() { return unsupported(); }
	public int recResume() { return unsupported(); }
	public int recStop() { return unsupported(); }
	public int timeStart(String audioFile, String videoFile, int maxTime, int maxFileSize) { return unsupported(); }
	public int timeResume() { return unsupported(); }
	public int timeStop() { return unsupported(); }
	public int timePause() { return unsupported(); }
	public int timeBackward(int skipTime) { return unsupported(); }
	public int timeForward(int skipTime) { return unsupported(); }
	public int setCEA608CaptionChannel(int channel) { return unsupported(); }
	public int changeSubtitlePath(String path) { return unsupported(); }
	public int addRTSPHeaderFields(int methods, String str) { return unsupported(); }
	public int addHTTPHeaderFields(String str) { return unsupported(); }
	public int setUserCookie(String cookie) { return unsupported(); }
	public int playspeedcontrol(int speed) { return unsupported(); }
	public int audioSetParam(int mode, int effectStrength, int bassStrength) { return unsupported(); }
	public int setAutoVolume(int onOff) { return unsupported(); }
	public int setAudioPitch(int pitchIndex) { return unsupported(); }
	public int notifyHeadsetState(int onOff) { return unsupported(); }
	public int SetBitmap(Object bitmap) { return unsupported(); }
	public int GLInit(int width, int height) { return unsupported(); }
	public int GLDraw(int mode) { return unsupported(); }
	public int SetConfigFilePath(String path) { return unsupported(); }
	public int SetContrastBrightness(int contrast, int brightness) { return unsupported(); }
	public int changeMaxBandWidth(int maxBandWidth) { return unsupported(); }
	public int changeMaxBandWidthBps(int maxBwBps) { return unsupported(); }
	public int changeMinBandWidth(int minBandWidth) { return unsupported(); }
	public int changeMinBandWidthBps(int minBwBps) { return unsupported(); }
	public int changeMinMaxBandWidth(int minBandWidth, int maxBandWidth) { return unsupported(); }
	public int changeMinMaxBandWidthBps(int minBwBps, int maxBwBps) { return unsupported(); }
	public int getBufferStatus() { return unsupported(); }
	public int setRenderOption(int flag) { return unsupported(); }
	public void videoOnOff(boolean on) { unsupported(); }
	public int videoOnOff(int on, int erase) { return unsupported(); }
	public int setCaptionLanguage(int index) { return unsupported(); }
	public int captureVideo(int count, int interval) { return unsupported(); }
	public int getAudioSessionId() { return unsupported(); }
	public void setDynamicThumbnailListener(IDynamicThumbnailListener listener) { unsupported(); }
	public int SetExternalPDFileDownloadSize(long receivedSize, long totalSize) { return unsupported(); }
	public int DownloaderOpen(String url, String storePath, String proxyPath, int proxyPort, int type) { return unsupported(); }
	public int DownloaderClose() { return unsupported(); }
	public int DownloaderStart() { return unsupported(); }
	public int DownloaderStop() { return unsupported(); }
	public int DownloaderGetInfo(Object info) { return unsupported(); }
	public String getSDKName() { return "NexPlayer engine stand-in"; }
	public int GetNearestIFramePos(int targetTS) { return unsupported(); }
	public int getProgramTime(PROGRAM_TIME time) { return unsupported(); }
	public int setVideoBitrates(int[] bitrates) { return unsupported(); }
	public int setVideoBitrates(int[] bitrates, int option) { return unsupported(); }
	public int addNexClient(NexClient client) { return unsupported(); }
	public NexClient removeNexClient(int clientId) { unsupported(); return null; }
	public int getClientStatus(int id) { return unsupported(); }
	public int enableDynamicThumbnail() { return unsupported(); }
	public int disableDynamicThumbnail() { return unsupported(); }
	public int setOptionDynamicThumbnail(int option, int param1, int param2) { return unsupported(); }

	public enum PROGRAM_TIME { PROGRAM_TIME_START, PROGRAM_TIME_END }

	public enum NexErrorCategory { NO_ERROR, API, PROTOCOL, CONTENT_ERROR, NOT_SUPPORT, GENERAL, INTERNAL }

	public enum NexErrorCode {
		NONE(0x0, NexErrorCategory.NO_ERROR),
		INVALID_PARAMETER(0x2, NexErrorCategory.API),
		INVALID_STATE(0x3, NexErrorCategory.API),
		ERROR_MEDIA_NOT_FOUND(0x1000, NexErrorCategory.GENERAL),
		PLAYER_ERROR_INIT(0x1001, NexErrorCategory.GENERAL),
		CODEC_DECODING_ERROR(0x1002, NexErrorCategory.GENERAL),
		SOURCE_OPEN_TIMEOUT(0x1003, NexErrorCategory.GENERAL),
		DATA_INACTIVITY_TIMEOUT(0x1004, NexErrorCategory.GENERAL),
		ERROR_NETWORK_PROTOCOL(0x2000, NexErrorCategory.PROTOCOL),
		NOT_SUPPORT_AUDIO_CODEC(0x3000, NexErrorCategory.NOT_SUPPORT),
		NOT_SUPPORT_VIDEO_CODEC(0x3001, NexErrorCategory.NOT_SUPPORT),
		NOT_SUPPORT_VIDEO_RESOLUTION(0x3002, NexErrorCategory.NOT_SUPPORT),
		NOT_SUPPORT_MEDIA(0x3003, NexErrorCategory.NOT_SUPPORT);

		private final int code;
		private final NexErrorCategory category;

		NexErrorCode(int code, NexErrorCategory category) {
			this.code = code;
			this.category = category;
		}

		public int getIntegerCode() {
			return code;
		}

		public NexErrorCategory getCategory() {
			return category;
		}

		public static NexErrorCode fromIntegerValue(int value) {
			for (NexErrorCode errorCode : values()) {
				if (errorCode.code == value) {
					return errorCode;
				}
			}
			return null;
		}
	}

	public enum NexProperty {
		LIVE_VIEW_OPTION, HLS_RUNMODE, ENABLE_TRACKDOWN, LOG_LEVEL, SUPPORT_EYE_PLEASER, PARTIAL_PREFETCH, DATA_INACTIVITY_TIMEOUT,
		SOURCE_OPEN_TIMEOUT, TIMESTAMP_DIFFERENCE_VDISP_WAIT, SEGMENT_TS_RELIABLE, PREFER_AV, START_WITH_AV, CONTINUE_DOWNLOAD_AT_PAUSE,
		PREFETCH_BUFFER_SIZE, USERAGENT_STRING, START_NEARESTBW, TIMED_ID3_META_KEY, INITIAL_BUFFERING_DURATION, RE_BUFFERING_DURATION
	}

	public interface IListener {
		void onEndOfContent(NexPlayer mp);
		void onStartVideoTask(NexPlayer mp);
		void onStartAudioTask(NexPlayer mp);
		void onTime(NexPlayer mp, int time);
		void onError(NexPlayer mp, NexErrorCode errorCode);
		void onSignalStatusChanged(NexPlayer mp, int pre, int now);
		void onStateChanged(NexPlayer mp, int pre, int now);
		void onRecordingErr(NexPlayer mp, int err);
		void onRecordingEnd(NexPlayer mp, int success);
		void onRecording(NexPlayer mp, int recDuration, int recSize);
		void onTimeshiftErr(NexPlayer mp, int err);
		void onTimeshift(NexPlayer mp, int currTime, int totalTime);
		void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
		void onRTSPCommandTimeOut(NexPlayer mp);
		void onPauseSupervisionTimeOut(NexPlayer mp);
		void onDataInactivityTimeOut(NexPlayer mp);
		void onDataInactivityTimeOutWarning(NexPlayer mp);
		void onBufferingBegin(NexPlayer mp);
		void onBufferingEnd(NexPlayer mp);
		void onBuffering(NexPlayer mp, int progressInPercent);
		void onAudioRenderPrepared(NexPlayer mp);
		void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
		void onAudioRenderDelete(NexPlayer mp);
		void onTextRenderInit(NexPlayer mp, int numTracks);
		void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
		void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
		void onStatusReport(NexPlayer mp, int msg, int param1);
		void onDownloaderError(NexPlayer mp, int msg, int param1);
		void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
		void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
		void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
		void onDownloaderEventComplete(NexPlayer mp, int param1);
		void onDownloaderEventState(NexPlayer mp, int param1, int param2);
		void onSessionData(NexPlayer mp, NexSessionData[] data);
		void onDateRangeData(NexPlayer mp, NexDateRangeData[] data);
		void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo);
		void onProgramTime(NexPlayer mp, String strTag, long offset);
		void onHTTPResponse(NexPlayer mp, String strResponse);
		void onHTTPRequest(NexPlayer mp, String strRequest);
		String onModifyHttpRequest(NexPlayer mp, int param1, Object param2);
	}

	public interface IVideoRendererListener {
		void onVideoRenderPrepared(NexPlayer mp);
		void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
		void onVideoRenderDelete(NexPlayer mp);
		void onVideoRenderRender(NexPlayer mp);
		void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelByte, Object captureFrame);
	}

	public interface IReleaseListener {
		void onPlayerRelease(NexPlayer mp);
	}

	public interface IDynamicThumbnailListener {
		void onDynamicThumbnailData(int width, int height, int cts, Object bitmap);
	}
}
