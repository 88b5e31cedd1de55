/*
 * Wraps a single NexPlayer engine object and forwards calls to it, mostly handing back the
 * engine's own int result unchanged so callers see the engine's status codes directly. Public
 * methods cover setup (factory, init, listeners, license, debug logs), opening and playback
 * control, display surfaces, properties and content queries, while private ones put further engine
 * calls behind the same object. A few public methods pass fixed argument values in place of some
 * of their own parameters. Two methods derive values: getBitrate2 reads a content-info entry and
 * falls back to the current track of a type 1 stream, and getStateName turns the engine's state
 * code into a readable label. The wrapper keeps no state beyond the engine reference, so any
 * required call order is the engine's own.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexClient;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexNetAddrTable;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexPlayer.NexErrorCode;
import com.sky.playerframework.player.coreplayer.renderers.SkyVideoRenderer;

/**
 * Each instance owns exactly one engine, created together with the wrapper and assigned only in
 * its field initializer, so every method in this class talks to that same object.
 */
public class NexPlayerWrapper {
    private static final String LOG_TAG = "SPF_PLAYER";

    /**
     * Package-private, so other classes in this package can read the engine library name without
     * holding an instance.
     */
    static final String LIBRARY_NAME = "nexplayer";

    /**
     * Built eagerly when the wrapper is constructed, so getPlayer and each forwarding method act
     * on a ready object from the start; no method here reassigns it.
     */
    private NexPlayer player = new NexPlayer();

    /**
     * Exposes the wrapped engine itself, so callers can reach engine calls this class does not
     * forward; anything done through it affects the same instance the wrapper uses.
     */
    public final NexPlayer getPlayer() {
        return this.player;
    }

    /**
     * Passes the factory straight to the engine; the wrapper keeps no copy of it.
     */
    public final void setNexALFactory2(final NexALFactory alFactory) {
        new StringBuilder("setNexALFactory() called with: alFactory = [").append(alFactory).append("]");
        this.player.setNexALFactory(alFactory);
    }

    public final boolean isInitialized2() {
        final boolean initialized = this.player.isInitialized();
        new StringBuilder("isInitialized() returned: ").append(initialized);
        return initialized;
    }

    /**
     * Reduces the engine's init result to a boolean: true only when it equals NexErrorCode.NONE.
     * Any other error code becomes false, so the exact code is not available to the caller.
     */
    public final boolean init2(final Context context, final int nLogLevel) {
        new StringBuilder("init() called with: context = [").append(context).append("], logLevel = [").append(nLogLevel).append("]");
        final boolean b = this.player.init(context, nLogLevel) == NexErrorCode.NONE;
        new StringBuilder("init() returned: ").append(b);
        return b;
    }

    /**
     * Registers the event listener directly on the engine; the wrapper keeps no reference, so
     * replacing it also goes through the engine.
     */
    public final void setListener2(final NexPlayer.IListener listener) {
        new StringBuilder("setListener() called with: listener = [").append(listener).append("]");
        this.player.setListener(listener);
    }

    /**
     * The SkyVideoRenderer is handed to the engine as its video renderer listener, so renderer
     * callbacks go from the engine straight to that object.
     */
    public final void setVideoRendererListener2(final SkyVideoRenderer videoRenderer) {
        new StringBuilder("setVideoRendererListener() called with: listener = [").append(videoRenderer).append("]");
        this.player.setVideoRendererListener(videoRenderer);
    }

    /**
     * Release listeners live in the engine's own list; to take one off again, pass the same object
     * to removeReleaseListener below.
     */
    public final void addReleaseListener2(final NexPlayer.IReleaseListener releaseListener) {
        new StringBuilder("addReleaseListener() called with: listener = [").append(releaseListener).append("]");
        this.player.addReleaseListener(releaseListener);
    }

    private void removeReleaseListener(final NexPlayer.IReleaseListener releaseListener) {
        new StringBuilder("removeReleaseListener() called with: listener = [").append(releaseListener).append("]");
        this.player.removeReleaseListener(releaseListener);
    }

    /**
     * Opens the content named by the three path strings. The engine always receives type 1 and
     * transport type 0 here, whatever trackType and protocolType hold; passing other values takes
     * the six-argument open below or a call through getPlayer().
     */
    public final int open2(final String filePathPrefix, final String filePathPostfix1, final String filePathPostfix2, final int trackType, final int protocolType) {
        new StringBuilder("open() called with: path = [").append(filePathPrefix).append("], smiPath = [").append(filePathPostfix1).append("], externalPDPath = [").append(filePathPostfix2).append("], type = [1").append("], transportType = [0").append("]");
        final int open = this.player.open(filePathPrefix, filePathPostfix1, filePathPostfix2, 1, 0);
        new StringBuilder("open() returned: ").append(open);
        return open;
    }

    /**
     * Forwards every argument unchanged, including bufferingTime, to the engine's six-argument
     * open.
     */
    private int open(final String path, final String smiPath, final String externalPDPath, final int type, final int transportType, final int bufferingTime) {
        new StringBuilder("open() called with: path = [").append(path).append("], smiPath = [").append(smiPath).append("], externalPDPath = [").append(externalPDPath).append("], type = [").append(type).append("], transportType = [").append(transportType).append("], bufferingTime = [").append(bufferingTime).append("]");
        final int open = this.player.open(path, smiPath, externalPDPath, type, transportType, bufferingTime);
        new StringBuilder("open() returned: ").append(open);
        return open;
    }

    /**
     * Forwards the start position to the engine's one-argument start and returns its code.
     */
    public final int start2(final int msec) {
        new StringBuilder("start() called with: msec = [").append(msec).append("]");
        final int start = this.player.start(msec);
        new StringBuilder("start() returned: ").append(start);
        return start;
    }

    /**
     * Same as start2 but also passes pauseAfterReady on to the engine's two-argument start.
     */
    private int start(final int msec, final boolean pauseAfterReady) {
        new StringBuilder("start() called with: msec = [").append(msec).append("], pauseAfterReady = [").append(pauseAfterReady).append("]");
        final int start = this.player.start(msec, pauseAfterReady);
        new StringBuilder("start() returned: ").append(start);
        return start;
    }

    /**
     * Returns the engine's pause result unchanged.
     */
    public final int pause() {
        final int pause = this.player.pause();
        new StringBuilder("pause() returned: ").append(pause);
        return pause;
    }

    /**
     * Returns the engine's resume result unchanged.
     */
    public final int resume() {
        final int resume = this.player.resume();
        new StringBuilder("resume() returned: ").append(resume);
        return resume;
    }

    /**
     * Passes the caller's exact flag through; the one-argument seek below uses the engine's
     * overload without that flag.
     */
    public final int seek(final int msec, final boolean exact) {
        new StringBuilder("seek() called with: msec = [").append(msec).append("], exact = [").append(exact).append("]");
        final int seek = this.player.seek(msec, exact);
        new StringBuilder("seek() returned: ").append(seek);
        return seek;
    }

    private int seek(final int msec) {
        new StringBuilder("seek() called with: msec = [").append(msec).append("]");
        final int seek = this.player.seek(msec);
        new StringBuilder("seek() returned: ").append(seek);
        return seek;
    }

    /**
     * Two overloads: this one calls the engine without an exact flag, the next passes the caller's
     * flag.
     */
    private int gotoCurrentLivePosition() {
        return this.player.gotoCurrentLivePosition();
    }

    private int gotoCurrentLivePosition(final boolean exact) {
        new StringBuilder("gotoCurrentLivePosition() called with: exact = [").append(exact).append("]");
        return this.player.gotoCurrentLivePosition(exact);
    }

    private int reconnectNetwork() {
        return this.player.reconnectNetwork();
    }

    /**
     * The rate is passed as a float unchanged; fastPlaySetPlaybackRate and fastPlayStop below act
     * on the same engine session.
     */
    private int fastPlayStart(final int msec, final float rate) {
        new StringBuilder("fastPlayStart() called with: msec = [").append(msec).append("], rate = [").append(rate).append("]");
        return this.player.fastPlayStart(msec, rate);
    }

    private int fastPlaySetPlaybackRate(final float rate) {
        new StringBuilder("fastPlaySetPlaybackRate() called with: rate = [").append(rate).append("]");
        final int fastPlaySetPlaybackRate = this.player.fastPlaySetPlaybackRate(rate);
        new StringBuilder("fastPlaySetPlaybackRate() returned: ").append(fastPlaySetPlaybackRate);
        return fastPlaySetPlaybackRate;
    }

    /**
     * The resume flag goes straight to the engine's fastPlayStop.
     */
    private int fastPlayStop(final boolean resume) {
        new StringBuilder("fastPlayStop() called with: bResume = [").append(resume).append("]");
        return this.player.fastPlayStop(resume);
    }

    /**
     * Stop and close are separate engine calls; this one returns only the stop result.
     */
    public final int stop2() {
        final int stop = this.player.stop();
        new StringBuilder("stop() returned: ").append(stop);
        return stop;
    }

    /**
     * Returns the engine's close result; the engine object stays referenced by this wrapper
     * afterwards.
     */
    public final int close2() {
        final int close = this.player.close();
        new StringBuilder("close() returned: ").append(close);
        return close;
    }

    /**
     * Returns the raw numeric state; getStateName(int) converts it to a label only for the message
     * built here.
     */
    public final int getState2() {
        final int state = this.player.getState();
        new StringBuilder("getState() returned: ").append(getStateName(state));
        return state;
    }

    /**
     * Recording calls: recStart takes the path and size limit, and recPause, recResume and recStop
     * forward with no arguments.
     */
    private int recStart(final String path, final int maxsize) {
        new StringBuilder("recStart() called with: path = [").append(path).append("], maxsize = [").append(maxsize).append("]");
        return this.player.recStart(path, maxsize);
    }

    private int recPause() {
        return this.player.recPause();
    }

    private int recResume() {
        return this.player.recResume();
    }

    private int recStop() {
        return this.player.recStop();
    }

    /**
     * Time-based calls: timeStart takes both file paths and two limits; the pause, resume, stop
     * and skip calls below forward their single value or nothing.
     */
    private int timeStart(final String audioFile, final String videoFile, final int maxtime, final int maxfilesize) {
        new StringBuilder("timeStart() called with: audioFile = [").append(audioFile).append("], videoFile = [").append(videoFile).append("], maxtime = [").append(maxtime).append("], maxfilesize = [").append(maxfilesize).append("]");
        return this.player.timeStart(audioFile, videoFile, maxtime, maxfilesize);
    }

    private int timeResume() {
        return this.player.timeResume();
    }

    private int timeStop() {
        return this.player.timeStop();
    }

    private int timePause() {
        return this.player.timePause();
    }

    private int timeBackward(final int skiptime) {
        new StringBuilder("timeBackward() called with: skiptime = [").append(skiptime).append("]");
        return this.player.timeBackward(skiptime);
    }

    private int timeForward(final int skiptime) {
        new StringBuilder("timeForward() called with: skiptime = [").append(skiptime).append("]");
        return this.player.timeForward(skiptime);
    }

    /**
     * The caption channel number is passed unchanged.
     */
    private int setCEA608CaptionChannel(final int channel) {
        new StringBuilder("setCEA608CaptionChannel() called with: nChannel = [").append(channel).append("]");
        return this.player.setCEA608CaptionChannel(channel);
    }

    private int changeSubtitlePath(final String path) {
        new StringBuilder("changeSubtitlePath() called with: path = [").append(path).append("]");
        return this.player.changeSubtitlePath(path);
    }

    /**
     * Returns whatever object the engine holds; the bitrate methods below check it for null before
     * reading it.
     */
    public final NexContentInformation getContentInfo() {
        return this.player.getContentInfo();
    }

    /**
     * Forwards the index unchanged; getBitrate2 calls this with index 6 as its first source.
     */
    public final int getContentInfoInt2(final int infoIndex) {
        new StringBuilder("getContentInfoInt() called with: infoIndex = [").append(infoIndex).append("]");
        final int contentInfoInt = this.player.getContentInfoInt(infoIndex);
        new StringBuilder("getContentInfoInt() returned: ").append(contentInfoInt);
        return contentInfoInt;
    }

    /**
     * Int-valued property keyed by NexProperty; setProperty3 below is the String-valued form of
     * the same engine call.
     */
    public final int setProperty2(final NexPlayer.NexProperty nexProperty, final int value) {
        new StringBuilder("setProperty() called with: property = [").append(nexProperty).append("], value = [").append(value).append("]");
        final int property = this.player.setProperty(nexProperty, value);
        new StringBuilder("setProperty() returned: ").append(property);
        return property;
    }

    public final int setProperty3(final NexPlayer.NexProperty nexProperty, final String strValue) {
        new StringBuilder("setProperty() called with: property = [").append(nexProperty).append("], value = [").append(strValue).append("]");
        final int property = this.player.setProperty(nexProperty, strValue);
        new StringBuilder("setProperty() returned: ").append(property);
        return property;
    }

    /**
     * Reads an int property keyed by NexProperty; getStringProperty reads the String form.
     */
    private int getProperty(final NexPlayer.NexProperty nexProperty) {
        new StringBuilder("getProperty() called with: property = [").append(nexProperty).append("]");
        final int property = this.player.getProperty(nexProperty);
        new StringBuilder("getProperty() returned: ").append(property);
        return property;
    }

    private String getStringProperty(final NexPlayer.NexProperty nexProperty) {
        new StringBuilder("getStringProperty() called with: property = [").append(nexProperty).append("]");
        final String stringProperty = this.player.getStringProperty(nexProperty);
        new StringBuilder("getStringProperty() returned: ").append(stringProperty);
        return stringProperty;
    }

    /**
     * setProperties keyed by a raw int rather than NexProperty: this is the int-value form,
     * setProperties2 the String form and the private one the byte array form.
     */
    public final int setProperties3(final int property, final int value) {
        new StringBuilder("setProperties() called with: property = [").append(property).append("], value = [").append(value).append("]");
        final int properties = this.player.setProperties(property, value);
        new StringBuilder("setProperties() returned: ").append(properties);
        return properties;
    }

    public final int setProperties2(final int property, final String value) {
        new StringBuilder("setProperties() called with: property = [").append(property).append("], value = [").append(value).append("]");
        return this.player.setProperties(property, value);
    }

    private int setProperties(final int property, final byte[] value) {
        new StringBuilder("setProperties() called with: property = [").append(property).append("], value = [").append(value).append("]");
        return this.player.setProperties(property, value);
    }

    /**
     * Raw int-keyed reads matching the setProperties family, in int and String forms.
     */
    private int getProperties(final int property) {
        new StringBuilder("getProperties() called with: property = [").append(property).append("]");
        return this.player.getProperties(property);
    }

    private String getStringProperties(final int property) {
        new StringBuilder("getStringProperties() called with: property = [").append(property).append("]");
        return this.player.getStringProperties(property);
    }

    /**
     * Header and cookie strings are forwarded unchanged to the engine.
     */
    private int addRTSPHeaderFields(final int methods, final String str) {
        new StringBuilder("addRTSPHeaderFields() called with: methods = [").append(methods).append("], str = [").append(str).append("]");
        return this.player.addRTSPHeaderFields(methods, str);
    }

    private int addHTTPHeaderFields(final String str) {
        new StringBuilder("addHTTPHeaderFields() called with: str = [").append(str).append("]");
        return this.player.addHTTPHeaderFields(str);
    }

    private int setUserCookie(final String cookie) {
        new StringBuilder("setUserCookie() called with: strCookie = [").append(cookie).append("]");
        return this.player.setUserCookie(cookie);
    }

    /**
     * Named setPlaySpeed here but calls the engine's playspeedcontrol, passing the speed value
     * unchanged.
     */
    private int setPlaySpeed(final int playSpeed) {
        new StringBuilder("playspeedcontrol() called with: iPlaySeed = [").append(playSpeed).append("]");
        return this.player.playspeedcontrol(playSpeed);
    }

    /**
     * All three audio parameters reach the engine in the order received.
     */
    private int audioSetParam(final int audioMode, final int effectStrength, final int bassStrength) {
        new StringBuilder("audioSetParam() called with: uiAudioMode = [").append(audioMode).append("], uiEffectStrength = [").append(effectStrength).append("], uiBassStrength = [").append(bassStrength).append("]");
        return this.player.audioSetParam(audioMode, effectStrength, bassStrength);
    }

    private int setAutoVolume(final int onOff) {
        new StringBuilder("setAutoVolume() called with: uiOnOff = [").append(onOff).append("]");
        return this.player.setAutoVolume(onOff);
    }

    private int setAudioPitch(final int pitchIndex) {
        new StringBuilder("setAudioPitch() called with: iPitchIndex = [").append(pitchIndex).append("]");
        return this.player.setAudioPitch(pitchIndex);
    }

    private int notifyHeadsetState(final int onOff) {
        new StringBuilder("notifyHeadsetState() called with: uiOnOff = [").append(onOff).append("]");
        return this.player.notifyHeadsetState(onOff);
    }

    /**
     * The frame bitmap is passed as a plain Object; the engine decides how it is used.
     */
    private int SetBitmap(final Object mFrameBitmap) {
        new StringBuilder("SetBitmap() called with: mFrameBitmap = [").append(mFrameBitmap).append("]");
        return this.player.SetBitmap(mFrameBitmap);
    }

    /**
     * GLInit takes the surface size and GLDraw a mode, both forwarded unchanged.
     */
    private int GLInit(final int width, final int height) {
        new StringBuilder("GLInit() called with: width = [").append(width).append("], height = [").append(height).append("]");
        return this.player.GLInit(width, height);
    }

    private int GLDraw(final int mode) {
        new StringBuilder("GLDraw() called with: mode = [").append(mode).append("]");
        return this.player.GLDraw(mode);
    }

    /**
     * Calls the engine's GetRenderMode under a lower-case Java-style name.
     */
    public final int getRenderMode() {
        return this.player.GetRenderMode();
    }

    private int SetConfigFilePath(final String confPath) {
        new StringBuilder("SetConfigFilePath() called with: strConfPath = [").append(confPath).append("]");
        return this.player.SetConfigFilePath(confPath);
    }

    private int SetContrastBrightness(final int contrast, final int brightness) {
        new StringBuilder("SetContrastBrightness() called with: contrast = [").append(contrast).append("], brightness = [").append(brightness).append("]");
        return this.player.SetContrastBrightness(contrast, brightness);
    }

    /**
     * Passes n, n2 and n3 as the audio, text and video stream ids in that order, and always -1 as
     * the video custom attribute id whatever iVideoCustomAttrId holds.
     */
    public final int setMediaStream(final int n, final int n2, final int n3, final int iVideoCustomAttrId) {
        new StringBuilder("setMediaStream() called with: iAudioStreamId = [").append(n).append("], iTextStreamId = [").append(n2).append("], iVideoStreamId = [").append(n3).append("], iVideoCustomAttrId = [-1").append("]");
        return this.player.setMediaStream(n, n2, n3, -1);
    }

    /**
     * Two families of bandwidth limits: these plain ones call the engine's plain methods, the
     * Bps-suffixed ones call the engine's Bps methods, each forwarding its values unchanged.
     */
    private int changeMaxBandWidth(final int maxBandWidth) {
        new StringBuilder("changeMaxBandWidth() called with: iMaxBandWidth = [").append(maxBandWidth).append("]");
        return this.player.changeMaxBandWidth(maxBandWidth);
    }

    private int changeMaxBandWidthBps(final int maxBwBps) {
        new StringBuilder("changeMaxBandWidthBps() called with: maxBwBps = [").append(maxBwBps).append("]");
        return this.player.changeMaxBandWidthBps(maxBwBps);
    }

    private int changeMinBandWidth(final int minBandWidth) {
        new StringBuilder("changeMinBandWidth() called with: iMinBandWidth = [").append(minBandWidth).append("]");
        return this.player.changeMinBandWidth(minBandWidth);
    }

    private int changeMinBandWidthBps(final int minBwBps) {
        new StringBuilder("changeMinBandWidthBps() called with: minBwBps = [").append(minBwBps).append("]");
        return this.player.changeMinBandWidthBps(minBwBps);
    }

    /**
     * Sets both limits in one engine call rather than two separate ones.
     */
    private int changeMinMaxBandWidth(final int minBandWidth, final int maxBandWidth) {
        new StringBuilder("changeMinMaxBandWidth() called with: iMinBandWidth = [").append(minBandWidth).append("], iMaxBandWidth = [").append(maxBandWidth).append("]");
        return this.player.changeMinMaxBandWidth(minBandWidth, maxBandWidth);
    }

    private int changeMinMaxBandWidthBps(final int minBwBps, final int maxBwBps) {
        new StringBuilder("changeMinMaxBandWidthBps() called with: minBwBps = [").append(minBwBps).append("], maxBwBps = [").append(maxBwBps).append("]");
        return this.player.changeMinMaxBandWidthBps(minBwBps, maxBwBps);
    }

    private int getBufferStatus() {
        return this.player.getBufferStatus();
    }

    /**
     * Always queries the engine with stream type 1 and buffer-info index 3; n and n2 do not reach
     * the engine, so every call asks for the same figure.
     */
    public final int getBufferInfo2(final int n, final int n2) {
        new StringBuilder("getBufferInfo() called with: iMediaStreamType = [").append(1).append("], iBufferInfoIdx = [3").append("]");
        return this.player.getBufferInfo(1, 3);
    }

    private int setRenderOption(final int flag) {
        new StringBuilder("setRenderOption() called with: iFlag = [").append(flag).append("]");
        return this.player.setRenderOption(flag);
    }

    /**
     * The output rectangle is forwarded as x, y, width and height.
     */
    public final int setOutputPos2(final int x, final int y, final int width, final int height) {
        new StringBuilder("setOutputPos() called with: iX = [").append(x).append("], iY = [").append(y).append("], iWidth = [").append(width).append("], iHeight = [").append(height).append("]");
        return this.player.setOutputPos(x, y, width, height);
    }

    /**
     * The boolean overload returns nothing; the int overload below also passes an erase value and
     * returns the engine's code.
     */
    private void videoOnOff(final boolean on) {
        new StringBuilder("videoOnOff() called with: bOn = [").append(on).append("]");
        this.player.videoOnOff(on);
    }

    private int videoOnOff(final int on, final int erase) {
        new StringBuilder("videoOnOff() called with: bOn = [").append(on).append("], bErase = [").append(erase).append("]");
        return this.player.videoOnOff(on, erase);
    }

    /**
     * The gain is passed to the engine as a float, unchanged.
     */
    public final int setVolume(final float gain) {
        new StringBuilder("setVolume() called with: fGain = [").append(gain).append("]");
        return this.player.setVolume(gain);
    }

    private int setCaptionLanguage(final int indexOfCaptionLanguage) {
        new StringBuilder("setCaptionLanguage() called with: indexOfCaptionLanguage = [").append(indexOfCaptionLanguage).append("]");
        return this.player.setCaptionLanguage(indexOfCaptionLanguage);
    }

    private int captureVideo(final int count, final int interval) {
        new StringBuilder("captureVideo() called with: iCount = [").append(count).append("], iInterval = [").append(interval).append("]");
        return this.player.captureVideo(count, interval);
    }

    /**
     * The mode selects which version value the engine reports; it is passed through as given.
     */
    public final int getVersion(final int mode) {
        new StringBuilder("getVersion() called with: mode = [").append(mode).append("]");
        return this.player.getVersion(mode);
    }

    private int getAudioSessionId() {
        return this.player.getAudioSessionId();
    }

    /**
     * Three display forms: a SurfaceHolder with no result, a SurfaceHolder plus surface number,
     * and a bare Surface.
     */
    public final void setDisplay3(final SurfaceHolder surfaceHolder) {
        new StringBuilder("setDisplay() called with: sh = [").append(surfaceHolder).append("]");
        this.player.setDisplay(surfaceHolder);
    }

    /**
     * Always passes surface number 0, whatever n holds.
     */
    public final int setDisplay2(final SurfaceHolder surfaceHolder, final int n) {
        new StringBuilder("setDisplay() called with: sh = [").append(surfaceHolder).append("], surfaceNumber = [0").append("]");
        return this.player.setDisplay(surfaceHolder, 0);
    }

    /**
     * Takes an android.view.Surface directly rather than a holder and returns the engine's code.
     */
    public final int setDisplay4(final Surface surface) {
        new StringBuilder("setDisplay() called with: surface = [").append(surface).append("]");
        return this.player.setDisplay(surface);
    }

    /**
     * Forwards release; the field still points at the same engine afterwards, since nothing here
     * clears or replaces it.
     */
    public final void release() {
        this.player.release();
    }

    /**
     * The license can come from a file path here or from a string through setLicenseBuffer2 below.
     */
    private int setLicenseFile(final String path) {
        new StringBuilder("setLicenseFile() called with: strPath = [").append(path).append("]");
        return this.player.setLicenseFile(path);
    }

    public final int setLicenseBuffer2(final String buffer) {
        new StringBuilder("setLicenseBuffer() called with: strBuffer = [").append(buffer).append("]");
        return this.player.setLicenseBuffer(buffer);
    }

    private void setDynamicThumbnailListener(final NexPlayer.IDynamicThumbnailListener dynamicThumbnailListener) {
        new StringBuilder("setDynamicThumbnailListener() called with: listener = [").append(dynamicThumbnailListener).append("]");
        this.player.setDynamicThumbnailListener(dynamicThumbnailListener);
    }

    /**
     * Both sizes are long values passed unchanged to the engine.
     */
    private int SetExternalPDFileDownloadSize(final long receivedSize, final long totalSize) {
        new StringBuilder("SetExternalPDFileDownloadSize() called with: receivedSize = [").append(receivedSize).append("], totalSize = [").append(totalSize).append("]");
        return this.player.SetExternalPDFileDownloadSize(receivedSize, totalSize);
    }

    /**
     * Downloader calls: open takes the address, storage path, proxy and type, and close, start,
     * stop and getInfo act on that downloader.
     */
    private int DownloaderOpen(final String url, final String storePath, final String proxyPath, final int proxyPort, final int type) {
        new StringBuilder("DownloaderOpen() called with: strUrl = [").append(url).append("], strStorePath = [").append(storePath).append("], proxyPath = [").append(proxyPath).append("], proxyPort = [").append(proxyPort).append("], eType = [").append(type).append("]");
        return this.player.DownloaderOpen(url, storePath, proxyPath, proxyPort, type);
    }

    private int DownloaderClose() {
        return this.player.DownloaderClose();
    }

    private int DownloaderStart() {
        return this.player.DownloaderStart();
    }

    private int DownloaderStop() {
        return this.player.DownloaderStop();
    }

    private int DownloaderGetInfo(final Object info) {
        new StringBuilder("DownloaderGetInfo() called with: info = [").append(info).append("]");
        return this.player.DownloaderGetInfo(info);
    }

    /**
     * Returns the engine's long array as it comes back.
     */
    public final long[] getSeekableRangeInfo() {
        return this.player.getSeekableRangeInfo();
    }

    private String getSDKName() {
        return this.player.getSDKName();
    }

    /**
     * The target timestamp goes to the engine as an int.
     */
    private int GetNearestIFramePos(final int targetTS) {
        new StringBuilder("GetNearestIFramePos() called with: targetTS = [").append(targetTS).append("]");
        return this.player.GetNearestIFramePos(targetTS);
    }

    /**
     * Two overloads: this one returns a String, the next takes an int array and returns nothing.
     */
    private String getSARInfo() {
        return this.player.getSARInfo();
    }

    private void getSARInfo(final int[] info) {
        new StringBuilder("getSARInfo() called with: info = [").append(info).append("]");
        this.player.getSARInfo(info);
    }

    /**
     * Returns the engine's current position unchanged.
     */
    public final int getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    /**
     * The PROGRAM_TIME value chooses which time the engine reports.
     */
    private int getProgramTime(final NexPlayer.PROGRAM_TIME program_TIME) {
        new StringBuilder("getProgramTime() called with: time = [").append(program_TIME).append("]");
        return this.player.getProgramTime(program_TIME);
    }

    /**
     * The three log settings reach the engine in codec, renderer, protocol order.
     */
    public final int setDebugLogs2(final int codecLog, final int rendererLog, final int protocolLog) {
        new StringBuilder("setDebugLogs() called with: codecLog = [").append(codecLog).append("], rendererLog = [").append(rendererLog).append("], protocolLog = [").append(protocolLog).append("]");
        return this.player.setDebugLogs(codecLog, rendererLog, protocolLog);
    }

    /**
     * Bitrate lists are passed as int arrays; the second overload adds an option value.
     */
    private int setVideoBitrates(final int[] bitrates) {
        new StringBuilder("setVideoBitrates() called with: bitrates = [").append(bitrates).append("]");
        return this.player.setVideoBitrates(bitrates);
    }

    private int setVideoBitrates(final int[] bitrates, final int option) {
        new StringBuilder("setVideoBitrates() called with: bitrates = [").append(bitrates).append("], option = [").append(option).append("]");
        return this.player.setVideoBitrates(bitrates, option);
    }

    /**
     * Clients are added as objects but removed by integer id, and removeNexClient hands back the
     * NexClient the engine returns.
     */
    private int addNexClient(final NexClient client) {
        new StringBuilder("addNexClient() called with: client = [").append(client).append("]");
        return this.player.addNexClient(client);
    }

    private NexClient removeNexClient(final int clientId) {
        new StringBuilder("removeNexClient() called with: clientId = [").append(clientId).append("]");
        return this.player.removeNexClient(clientId);
    }

    private int getClientStatus(final int id) {
        new StringBuilder("getClientStatus() called with: id = [").append(id).append("]");
        return this.player.getClientStatus(id);
    }

    /**
     * Four-argument time shift; the private five-argument form below also passes a maximum
     * backward duration.
     */
    public final int setClientTimeShift2(final boolean enable, final String fileBufferPath, final int timeShiftBufferSize, final int timeShiftDuration) {
        new StringBuilder("setClientTimeShift() called with: bEnable = [").append(enable).append("], strFileBufferPath = [").append(fileBufferPath).append("], uiTimeShiftBufferSize = [").append(timeShiftBufferSize).append("], uiTimeShiftDuration = [").append(timeShiftDuration).append("]");
        return this.player.setClientTimeShift(enable, fileBufferPath, timeShiftBufferSize, timeShiftDuration);
    }

    private int setClientTimeShift(final boolean enable, final String fileBufferPath, final int timeShiftBufferSize, final int timeShiftDuration, final int maxBackwardDuration) {
        new StringBuilder("setClientTimeShift() called with: bEnable = [").append(enable).append("], strFileBufferPath = [").append(fileBufferPath).append("], uiTimeShiftBufferSize = [").append(timeShiftBufferSize).append("], uiTimeShiftDuration = [").append(timeShiftDuration).append("], uiMaxBackwardDuration = [").append(maxBackwardDuration).append("]");
        return this.player.setClientTimeShift(enable, fileBufferPath, timeShiftBufferSize, timeShiftDuration, maxBackwardDuration);
    }

    /**
     * Dynamic thumbnails are switched on and off here and tuned through setOptionDynamicThumbnail,
     * with the listener set above.
     */
    private int enableDynamicThumbnail() {
        return this.player.enableDynamicThumbnail();
    }

    private int disableDynamicThumbnail() {
        return this.player.disableDynamicThumbnail();
    }

    private int setOptionDynamicThumbnail(final int option, final int param1, final int param2) {
        new StringBuilder("setOptionDynamicThumbnail() called with: option = [").append(option).append("], param1 = [").append(param1).append("], param2 = [").append(param2).append("]");
        return this.player.setOptionDynamicThumbnail(option, param1, param2);
    }

    /**
     * Always passes table type 1, whatever n holds.
     */
    public final int setNetAddrTable2(final NexNetAddrTable nexNetAddrTable, final int n) {
        new StringBuilder("setNetAddrTable() called with: table = [").append(nexNetAddrTable).append("], nNetAddrTableType = [1").append("]");
        return this.player.setNetAddrTable(nexNetAddrTable, 1);
    }

    /**
     * Reads the current state through getState2 and maps it with the static getStateName; a state
     * of 4, for example, yields "NEXPLAYER_STATE_PAUSE".
     */
    public final String getStateName() {
        return getStateName(this.getState2());
    }

    /**
     * Returns a bitrate in two steps: content-info entry 6 first and, only when that is zero or
     * negative, the bandwidth of the current track of the first type 1 stream. Example: entry 6 is
     * 0, stream 0 has type 0, stream 1 has type 1 with mCurrTrackID 7 and tracks 5 (800000) and 7
     * (1200000); the loops skip stream 0 and return 1200000.
     */
    public final int getBitrate2() {
        // A positive entry 6 is returned as is, without looking at the streams.
        int maxBandwidth = this.getContentInfoInt2(6);
        if (maxBandwidth <= 0) {
            // Fall back to the bandwidth of the current track of a type 1 stream
            final NexContentInformation contentInfo = this.getContentInfo();
            // Reset so a negative entry 6 is never returned; if no track matches, the result is 0.
            maxBandwidth = 0;
            // A null content-info object leaves the result at 0.
            if (contentInfo != null) {
                for (int i = 0; i < contentInfo.mStreamNum; ++i) {
                    // The stream type test sits inside the track loop, so a type 1 stream whose
                    // mTrackCount is 0 is passed over without being checked.
                    for (int j = 0; j < contentInfo.mArrStreamInformation[i].mTrackCount; ++j) {
                        // A track matches only when its mTrackID equals the stream's mCurrTrackID,
                        // so other tracks of the same stream are ignored.
                        if (contentInfo.mArrStreamInformation[i].mType == 1 && contentInfo.mArrStreamInformation[i].mCurrTrackID == contentInfo.mArrStreamInformation[i].mArrTrackInformation[j].mTrackID) {
                            // Clamps a negative bandwidth to 0; a track reporting -1 yields 0.
                            maxBandwidth = Math.max(0, contentInfo.mArrStreamInformation[i].mArrTrackInformation[j].mBandWidth);
                            new StringBuilder("getBitrate() returning ").append(maxBandwidth).append("bps");
                            // Returns at the first match, so later type 1 streams are not
                            // examined.
                            return maxBandwidth;
                        }
                    }
                }
            }
        }
        new StringBuilder("getBitrate() returning ").append(maxBandwidth).append("bps");
        return maxBandwidth;
    }

    /**
     * Runs the same search as the fallback in getBitrate2 but skips content-info entry 6, reading
     * only the current track of the first type 1 stream.
     */
    private int getBitrateFromContent() {
        final NexContentInformation contentInfo = this.getContentInfo();
        // Stays 0 when the content info is null or no current track matches.
        int n = 0;
        if (contentInfo != null) {
            for (int i = 0; i < contentInfo.mStreamNum; ++i) {
                for (int j = 0; j < contentInfo.mArrStreamInformation[i].mTrackCount; ++j) {
                    if (contentInfo.mArrStreamInformation[i].mType == 1 && contentInfo.mArrStreamInformation[i].mCurrTrackID == contentInfo.mArrStreamInformation[i].mArrTrackInformation[j].mTrackID) {
                        n = Math.max(0, contentInfo.mArrStreamInformation[i].mArrTrackInformation[j].mBandWidth);
                        return n;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Static so it works without an instance; it maps codes 0 to 5 to labels, for example 5 to
     * "NEXPLAYER_STATE_PLAYxN", and any other value such as -1 or 6 to "NEXPLAYER_STATE_UNKNOWN".
     */
    public static String getStateName(final int i) {
        switch (i) {
            // Listed first but taken only when no case matches; the position of default in a Java
            // switch does not change which label a code gets.
            default: {
                return "NEXPLAYER_STATE_UNKNOWN";
            }
            case 0: {
                return "NEXPLAYER_STATE_NONE";
            }
            case 1: {
                return "NEXPLAYER_STATE_CLOSED";
            }
            case 2: {
                return "NEXPLAYER_STATE_STOP";
            }
            case 3: {
                return "NEXPLAYER_STATE_PLAY";
            }
            case 4: {
                return "NEXPLAYER_STATE_PAUSE";
            }
            case 5: {
                return "NEXPLAYER_STATE_PLAYxN";
            }
        }
    }
}
