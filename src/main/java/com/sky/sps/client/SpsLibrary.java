/*
 * Serves as the one process-wide entry point to the SPS client. initialise builds a SpsLibrary
 * from InitParams and keeps it in a static field, and requireInstance hands it back. The
 * constructor wires the local pieces: vault, HMAC provider, account and data managers, PIN helper
 * and BLT API. setClientParams then stores server and device settings and builds the network
 * stack: network module, request handler, network wrapper and heartbeat handler. Most public
 * methods log the call, build a request payload from the device context, and pass it with the
 * caller's callback to the network wrapper, so initialise and then setClientParams must run before
 * any network call.
 */
package com.sky.sps.client;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.sky.blt.BltApi;
import com.sky.blt.BltLibrary;
import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.SpsNetworkWrapper;
import com.sky.sps.api.SpsRequestHandler;
import com.sky.sps.api.SpsRequestOrchestrator;
import com.sky.sps.api.SpsTokenStateRepository;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.SpsCallType;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.batch.SpsDLBatchItemStatus;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatExistsException;
import com.sky.sps.api.heartbeat.SpsHeartbeatHandler;
import com.sky.sps.api.heartbeat.SpsHeartbeatParams;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.api.heartbeat.timer.SpsHeartbeatTimer;
import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsDevicePlatform;
import com.sky.sps.api.play.payload.SpsDeviceType;
import com.sky.sps.api.play.payload.SpsPassDetails;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.sky.sps.errors.SpsInitException;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.callback.SpsLogoutCallback;
import com.sky.sps.network.callback.SpsParentalControlCallback;
import com.sky.sps.network.di.SpsNetworkModule;
import com.sky.sps.storage.SpsDataManager;
import com.sky.sps.utils.Base64Utils;
import com.sky.sps.utils.SpsContextUtils;
import com.sky.sps.utils.SpsLocationUtils;
import com.sky.sps.utils.SpsLogDelegate;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.SpsPinUtils;
import com.sky.sps.utils.TelephonyManagerUtils;
import com.sky.sps.utils.UtcTimeFormatter;
import com.sky.sps.vault.VaultApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SpsLibraryApi mostly by delegating to shared collaborators; objects are created only
 * through the private constructor, and the static instance field holds the live one.
 */
public final class SpsLibrary implements SpsLibraryApi {

    /**
     * Holds the object built by the latest initialise call with non-null params; it stays null
     * until then, which makes requireInstance and applyClientParams throw SpsInitException.
     */
    private static SpsLibrary instance;

    /**
     * Secure client from hmacProvider.getSecureClient(); it is used only to build accountManager,
     * whereas the network module receives hmacProvider.getClient() instead.
     */
    private final SpsClient client;

    /**
     * Created empty in the constructor and returned as the same object by getOptionalParams, so
     * callers change it in place; its analytics flag and client name are read later by
     * setClientParams, the heartbeat methods and registerDevice.
     */
    private final OptionalParams optionalParams;
 	private final SpsAccountManager accountManager;
 	private final SpsDataManager dataManager;
    private final UtcTimeFormatter timeFormatter;

    private final TelephonyManager telephonyManager;
    private final Resources resources;
    private final SpsProvider provider;
    private final SpsPinUtils pinUtils;
    /**
     * Key-value store shared with the account manager, PIN helper and network module;
     * client-params handling reads and writes it under SERVER_URL and NETWORK_SILENCE_TIMEOUT.
     */
    private VaultApi vault;
    private HmacProvider hmacProvider;
    private SpsContextUtils contextUtils;
    private File cacheDir;

    /**
     * Assigned only when client params are applied; it is null before that, which resetPlayback
     * checks explicitly.
     */
    private SpsRequestHandler requestHandler;

    /**
     * Package-visible for tests and assigned only when client params are applied, so every method
     * that delegates to it throws NullPointerException if called before setClientParams.
     */
    @VisibleForTesting
    SpsNetworkWrapper networkWrapper;

    /**
     * Built together with networkWrapper and taking the analytics flag as it stood at that moment;
     * startHeartbeat and stopHeartbeat call it directly.
     */
    private SpsHeartbeatHandler heartbeatHandler;
    /**
     * Non-null only between startPlaybackHeartbeat and refreshSession while analytics is enabled;
     * a non-null value makes a second start throw.
     */
    private SpsHeartbeatTimer heartbeatTimer;

    /**
     * BLT API shared with the time formatter and the network module, so bookmark timestamps and
     * network code use the same instance.
     */
    private final BltApi bltApi;

	/**
	 * Builds every collaborator that does not depend on client params; the request handler,
	 * network wrapper and heartbeat handler are left null here.
	 */
	@VisibleForTesting
	private SpsLibrary(final @NonNull InitParams initParams) {
        SpsLogger.LOGGER.logAsync("SpsLibrary initialised.");
        vault = initParams.getVaultApi();
        hmacProvider = initParams.getHmacProvider();
	    client = hmacProvider.getSecureClient();
        optionalParams = new OptionalParams();
        // An already initialised BLT library is reused so a repeated initialise shares it;
        // getOrCreateApi with the context and session timeout runs only when none exists yet.
        bltApi = BltLibrary.isInitialised()
                ? (BltApi) BltLibrary.getApi()
                : BltLibrary.getOrCreateApi(initParams.getContext(), initParams.getSessionTimeoutMs());

        // The account manager gets the secure client, unlike the network module built later.
        accountManager = new SpsAccountManager(vault, client);
        dataManager = new SpsDataManager(initParams);
        timeFormatter = new UtcTimeFormatter(bltApi);

        telephonyManager = (TelephonyManager) initParams.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        resources = initParams.getContext().getResources();
        provider = initParams.getProvider();

        // The PIN helper's device type is fixed here: TABLET when the data manager reports a
        // tablet, otherwise MOBILE.
        pinUtils = new SpsPinUtils(vault,
                dataManager.isTablet() ? SpsDeviceType.TABLET : SpsDeviceType.MOBILE,
                SpsDataManager.getPlatform(),
                new SpsLogDelegate(),
                new Base64Utils(),
                resources);
        contextUtils = new SpsContextUtils(optionalParams);
        // The context's cache directory is kept because the network module is built later, when
        // the context itself is no longer held.
        cacheDir = initParams.getContext().getCacheDir();
	}

    /**
     * Returns the instance set by initialise, throwing SpsInitException instead of returning null.
     */
    public static SpsLibraryApi requireInstance() {
        if (instance == null) {
            throw new SpsInitException("SPS Library was not initialized properly");
        }

        return instance;
    }

    /**
     * Replaces any earlier instance, and with it all its network state, so setClientParams must be
     * called again on the new one. Null params are ignored, leaving the previous instance, or
     * null, in place.
     */
    @WorkerThread
    @SuppressWarnings("unused")
    public static void initialise(@SuppressWarnings("TypeMayBeWeakened") InitParams initParams) {
        SpsLogger.LOGGER.logAsync("init");

        if (initParams != null) {
            instance = new SpsLibrary(initParams);
        }
    }

    /**
     * Static form of setClientParams that works on the stored instance: it throws SpsInitException
     * when initialise has not run, then does the same storing and network wiring inline, with the
     * network module also given hmacProvider.getClient().
     */
    @SuppressWarnings("ConstantConditions")
    private static void applyClientParams(@NonNull ClientParams clientParams) {
        SpsLogger.LOGGER.logAsync("setClientReady");
        SpsLibrary instance = SpsLibrary.instance;
        if (instance == null) {
            throw new SpsInitException("Init must be called before");
        }

        SpsLogger.LOGGER.logAsync("setClientParams");

        // The session-id slot receives the device id and the client-key slot the DRM device id;
        // the request handler built below reads both back.
        instance.dataManager.setSessionId(clientParams.getDeviceId());
        instance.dataManager.setClientKey(clientParams.getDrmDeviceId());

        // Offline mode takes the server URL and max bitrate saved by an earlier online call from
        // the vault; screen height and expiry time are not touched and keep their previous values.
        if (clientParams.isOfflineMode()) {
            String url = instance.vault.readValue2(AccountManagerKeys.SERVER_URL);
            String bitrateString = instance.vault.readValue2(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT);
            // A missing stored value becomes 0; for example "8000" parses to 8000, while a
            // non-numeric string makes Integer.parseInt throw NumberFormatException.
            int bitrate = bitrateString != null ? Integer.parseInt(bitrateString) : 0;

            instance.dataManager.setDeviceCode(url);
            instance.dataManager.setScreenWidth(bitrate);
        } else {
            instance.dataManager.setDeviceCode(clientParams.getServerUrl());
            instance.dataManager.setScreenWidth(clientParams.getMaxBitrate());
            instance.dataManager.setScreenHeight(clientParams.getTimeoutSeconds());
            instance.dataManager.setExpiryTime(clientParams.getTimeoutMs());
            // Persisting the URL and bitrate here is what lets a later offline call restore them.
            instance.vault.writeValue2(AccountManagerKeys.SERVER_URL, clientParams.getServerUrl());
            instance.vault.writeValue2(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT, Integer.toString(clientParams.getMaxBitrate()));
        }

        SpsLocationUtils spsLocationUtils = new SpsLocationUtils(new TelephonyManagerUtils(instance.telephonyManager), instance.optionalParams.getClientName());
        SpsNetworkModule spsNetworkModule = new SpsNetworkModule(spsLocationUtils, instance.dataManager, instance.accountManager, instance.optionalParams, instance.bltApi, instance.provider, instance.hmacProvider.getClient(), instance.cacheDir, instance.hmacProvider, instance.vault);
        SpsTokenStateRepository spsTokenStateRepository = new SpsTokenStateRepository(instance.accountManager);
        SpsRequestOrchestrator spsRequestOrchestrator = new SpsRequestOrchestrator(spsNetworkModule.getErrorParser(), spsNetworkModule.getOkHttpUtils());

        // Values read from the data and account managers at this point are passed in one by one,
        // so later changes to them reach requests only after params are applied again.
        instance.requestHandler = new SpsRequestHandler(spsTokenStateRepository,
                instance.accountManager,
                spsRequestOrchestrator,
                instance.provider.getCode(),
                instance.dataManager.getRegion(),
                instance.dataManager.getProposition().name(),
                instance.accountManager.getPersonaId(),
                instance.dataManager.getSessionId(),
                instance.dataManager.getClientKey(),
                instance.dataManager.getDeviceForm().getFormFactor(),
                instance.dataManager.getDeviceForm().getPlatform(),
                spsNetworkModule.getErrorParser());

        instance.networkWrapper = new SpsNetworkWrapper(instance.requestHandler,
                spsNetworkModule.getAuthService(),
                spsNetworkModule.getBookmarkingService(),
                spsNetworkModule.getCachedBookmarkingService(),
                spsNetworkModule.getRecentlyWatchedService(),
                spsNetworkModule.getDownloadService(),
                spsNetworkModule.getHeartbeatService(),
                spsNetworkModule.getRegisterDeviceService(),
                spsNetworkModule.getPlayService());

        // The handler and wrapper refer to each other: the wrapper needs the handler when it is
        // built, so the handler gets the wrapper afterwards.
        instance.requestHandler.setLoginCallCreator(instance.networkWrapper);

        instance.heartbeatHandler = new SpsHeartbeatHandler(instance.optionalParams.isAnalyticsEnabled(), instance.networkWrapper, spsNetworkModule.getErrorParser());
    }

    /**
     * Stores the client params first, so the data manager already holds the session id, client key
     * and server settings when the request handler reads them. It then rebuilds the whole network
     * stack, replacing any earlier handler, wrapper and heartbeat handler; a running
     * heartbeatTimer keeps the handler it was created with.
     */
    @Override
    public void setClientParams(@NonNull ClientParams clientParams) {
        SpsLogger.LOGGER.logAsync("setClientParams");
        storeClientParams(clientParams);

        SpsLocationUtils spsLocationUtils = new SpsLocationUtils(new TelephonyManagerUtils(telephonyManager), optionalParams.getClientName());
        // The network module gets hmacProvider.getClient(), not the secure client held in the
        // client field.
        SpsNetworkModule spsNetworkModule = new SpsNetworkModule(spsLocationUtils, dataManager, accountManager, optionalParams, bltApi, provider, getClient(), cacheDir, hmacProvider, vault);
        SpsTokenStateRepository spsTokenStateRepository = new SpsTokenStateRepository(accountManager);
        SpsRequestOrchestrator spsRequestOrchestrator = new SpsRequestOrchestrator(spsNetworkModule.getErrorParser(), spsNetworkModule.getOkHttpUtils());

        // Region, proposition name, persona id, session id, client key and device form are read
        // now and handed over as arguments, so the handler sees their values at this call.
        requestHandler = new SpsRequestHandler(spsTokenStateRepository,
                accountManager,
                spsRequestOrchestrator,
                provider.getCode(),
                dataManager.getRegion(),
                dataManager.getProposition().name(),
                accountManager.getPersonaId(),
                dataManager.getSessionId(),
                dataManager.getClientKey(),
                dataManager.getDeviceForm().getFormFactor(),
                dataManager.getDeviceForm().getPlatform(),
                spsNetworkModule.getErrorParser());

        networkWrapper = new SpsNetworkWrapper(requestHandler,
                spsNetworkModule.getAuthService(),
                spsNetworkModule.getBookmarkingService(),
                spsNetworkModule.getCachedBookmarkingService(),
                spsNetworkModule.getRecentlyWatchedService(),
                spsNetworkModule.getDownloadService(),
                spsNetworkModule.getHeartbeatService(),
                spsNetworkModule.getRegisterDeviceService(),
                spsNetworkModule.getPlayService());

        // Without this the handler would have no login call creator, because the wrapper could
        // only be created after the handler existed.
        requestHandler.setLoginCallCreator(networkWrapper);

        // The analytics flag is read once here; changing optionalParams later affects this handler
        // only after setClientParams runs again.
        heartbeatHandler = new SpsHeartbeatHandler(optionalParams.isAnalyticsEnabled(), networkWrapper, spsNetworkModule.getErrorParser());
    }

    /**
     * Device id and DRM device id are stored in both modes; only the server settings depend on the
     * offline flag.
     */
    private void storeClientParams(ClientParams clientParams) {
        dataManager.setSessionId(clientParams.getDeviceId());
        dataManager.setClientKey(clientParams.getDrmDeviceId());

        if (clientParams.isOfflineMode()) {
            restoreServerSettings();
        } else {
            saveClientParams(clientParams);
        }
    }

    /**
     * Restores only the device code (server URL) and screen width (bitrate); for example, a stored
     * "8000" sets width 8000, and a missing entry sets 0 with the URL left null.
     */
    private void restoreServerSettings() {
        String url = vault.readValue2(AccountManagerKeys.SERVER_URL);
        String bitrateString = vault.readValue2(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT);
        int bitrate = bitrateString != null ? Integer.parseInt(bitrateString) : 0;

        dataManager.setDeviceCode(url);
        dataManager.setScreenWidth(bitrate);
    }

    /**
     * Writes all four server settings to the data manager but persists only URL and max bitrate,
     * which are the two that restoreServerSettings reads back.
     */
    private void saveClientParams(ClientParams clientParams) {
        dataManager.setDeviceCode(clientParams.getServerUrl());
        dataManager.setScreenWidth(clientParams.getMaxBitrate());
        dataManager.setScreenHeight(clientParams.getTimeoutSeconds());
        dataManager.setExpiryTime(clientParams.getTimeoutMs());
        vault.writeValue2(AccountManagerKeys.SERVER_URL, clientParams.getServerUrl());
        vault.writeValue2(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT, Integer.toString(clientParams.getMaxBitrate()));
    }

    private SpsClient getClient() {
        return hmacProvider.getClient();
    }

    @Override
    public OptionalParams getOptionalParams() {
        return optionalParams;
    }

    private SpsAccountManager getAccountManager() {
        return accountManager;
    }

    // Entry point - live token
    @Override

    public void playLive(
            String itemId,
            String token,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenCallback) {
        // With a caller-supplied token the request is sent with forceDrm false.
        getLiveToken(itemId, false, token, spsGetLiveTokenCallback);
    }

    /**
     * Without a token the payload carries null and forceDrm is true.
     */
    @Override
    public void playLive2(
            String itemId,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenCallback) {
    	getLiveToken(itemId, true, null, spsGetLiveTokenCallback);
    }

    /**
     * Builds a LINEAR device description plus client capabilities into the payload; the forceDrm
     * flag travels beside the payload rather than inside it.
     */
    private void getLiveToken(String itemId, boolean forceDrm, String token, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getLiveToken");

        SpsPlayLiveRequestPayload requestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.buildDevice(SpsCallType.LINEAR),
                contextUtils.getClientCapabilities(),
                itemId,
                token);
        networkWrapper.playLive(forceDrm, requestPayload, callback);
    }

    // Entry point - live token for restart
    @Override
    public void playLive(
            String itemId,
            String token,
            String prevSessionId,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenForRestartCallback) {
        // Restart variant: the previous session id goes into the payload and forceDrm is false
        // because a token is supplied.
        getLiveTokenForRestart(itemId, prevSessionId, false, token, spsGetLiveTokenForRestartCallback);
    }

    /**
     * Same restart request with a null token and forceDrm true.
     */
    @Override
    public void playLive2(
            String itemId,
            String prevSessionId,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenForRestartCallback) {
        getLiveTokenForRestart(itemId, prevSessionId, true, null, spsGetLiveTokenForRestartCallback);
    }

    /**
     * Differs from getLiveToken only in passing prevSessionId to the payload constructor.
     */
    private void getLiveTokenForRestart(String itemId, String prevSessionId, boolean force, String token, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getLiveTokenForRestart");

        SpsPlayLiveRequestPayload requestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.buildDevice(SpsCallType.LINEAR),
                contextUtils.getClientCapabilities(),
                itemId,
                token,
                prevSessionId);
        networkWrapper.playLive(force, requestPayload, callback);
    }
    // Entry point - with pass details
    @Override
    public void playLive(
            String itemId,
            SpsPassDetails spsPassDetails,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenCallback) {
        // Pass-details request without a token, so forceDrm is true and the token is null.
        getLiveTokenWithPassDetails(itemId, spsPassDetails, true, null, spsGetLiveTokenCallback);
    }

    @Override // Entry point - with pass details and token
    public void playLive(
            String itemId,
            String token,
            SpsPassDetails spsPassDetails,
            SpsCallback<SpsPlayLiveResponsePayload> spsGetLiveTokenCallback) {
        // Pass-details request with a token, so forceDrm is false.
        getLiveTokenWithPassDetails(itemId, spsPassDetails, false, token, spsGetLiveTokenCallback);
    }

    /**
     * Same LINEAR device and capabilities as the other live requests, with the pass details placed
     * in the payload.
     */
    private void getLiveTokenWithPassDetails(String itemId, SpsPassDetails spsPassDetails, boolean forceDrm,
                                             String token, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getLiveTokenWithPassDetails");

        SpsPlayLiveRequestPayload requestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.buildDevice(SpsCallType.LINEAR),
                contextUtils.getClientCapabilities(),
                itemId,
                token,
                spsPassDetails);
        networkWrapper.playLive(forceDrm, requestPayload, callback);
    }

    // Entry point - VoD token
    @Override
    public void playVod(
            String itemId,
            String token,
            SpsCallback<SpsPlayVodResponsePayload> spsGetVodTokenCallback) {
        // Token supplied, so forceDrm is false.
        getVodToken(itemId, false, token, spsGetVodTokenCallback);
    }

    /**
     * No token, so the payload gets null and forceDrm is true.
     */
    @Override
    public void playVod(
            String itemId,
            SpsCallback<SpsPlayVodResponsePayload> spsGetVodTokenCallback) {
        getVodToken(itemId, true, null, spsGetVodTokenCallback);
    }

    /**
     * VOD payloads take the item id first and describe the device with call type VOD.
     */
    private void getVodToken(String itemId, boolean forceDrm, String token, SpsCallback<SpsPlayVodResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getVodToken");

        SpsPlayVodRequestPayload requestPayload = new SpsPlayVodRequestPayload(
                itemId,
                contextUtils.buildDevice(SpsCallType.VOD),
                contextUtils.getClientCapabilities(),
                token);
        networkWrapper.playVod(forceDrm, requestPayload, callback);
    }

    // Entry point - Download Init token
    @Override
    public void initDownload(
            String itemId,
            SpsCallback<SpsInitDLResponsePayload> spsGetDownloadInitTokenCallback) {
        // The init payload carries only the item id and a DOWNLOAD device description, with no
        // capabilities or token.
        SpsLogger.LOGGER.logAsync("getDownloadToken");

        SpsInitDLRequestPayload requestPayload = new SpsInitDLRequestPayload(
                itemId,
                contextUtils.buildDevice(SpsCallType.DOWNLOAD));
        networkWrapper.initDownload(requestPayload, spsGetDownloadInitTokenCallback);
    }

    // Entry point - Schedule Heartbeat
    @Override
    public void startPlaybackHeartbeat(SpsBasePlayEvents sessionData,
            SpsStreamPositionReader spsStreamPositionReader,
            SpsHeartbeatCallback spsHeartbeatCallback) {
        // Does nothing when analytics is disabled. Otherwise only one timer may exist: a second
        // start without refreshSession throws SpsHeartbeatExistsException, and the new timer uses
        // the heartbeat handler built by setClientParams.
        SpsLogger.LOGGER.logAsync("scheduleHeartbeatProcess");

        if (this.optionalParams.isAnalyticsEnabled()) {
            if (null != heartbeatTimer) {
                throw new SpsHeartbeatExistsException("Schedule HeartBeat was called again without calling stopHeartBeat");
            }

            heartbeatTimer = new SpsHeartbeatTimer(heartbeatHandler, spsStreamPositionReader, spsHeartbeatCallback);
            SpsHeartbeatParams spsHeartbeatParams = new SpsHeartbeatParams(sessionData);
            heartbeatTimer.start(spsHeartbeatParams);
        }
    }
    
    /**
     * Stops and clears the playback heartbeat timer so a new one can start; with no timer, or with
     * analytics disabled, it returns without doing anything.
     */
    @Override
    public void refreshSession() {
        SpsLogger.LOGGER.logAsync("stopHeartbeatProcess");

        if ((null == heartbeatTimer) || !this.optionalParams.isAnalyticsEnabled()) {
            return;
        }

        heartbeatTimer.sendStop();
        heartbeatTimer = null;
    }
    
    /**
     * Sends a heartbeat start directly through the handler, independent of heartbeatTimer.
     */
    @Override
    public void startHeartbeat(String sessionId, int count,
            SpsCallback<SpsHeartbeatStartResponsePayload> spsCallback) {
        SpsLogger.LOGGER.logAsync("doHeartbeat");
        heartbeatHandler.startHeartbeat(sessionId, count, spsCallback);
    }

    /**
     * Sends a heartbeat stop with the given run time directly through the handler, also bypassing
     * heartbeatTimer.
     */
    @Override
    public void stopHeartbeat(String sessionId, long runTime,
            SpsCallback<SpsHeartbeatStopResponsePayload> spsCallback) {
        SpsLogger.LOGGER.logAsync("doHeartbeatStop");
        heartbeatHandler.stopHeartbeat(sessionId, runTime, spsCallback);
    }
    
    // Entry point - Batch Updates
    @Override
    public void batchUpdateDownloads(
            List<String> sessionIds,
            SpsBatchUpdateStatus status,
            SpsCallback<SpsBatchUpdateDLResponsePayload> spsBatchSubmitDownloadDetailsCallback) {
        SpsLogger.LOGGER.logAsync("doBatchUpdate");

        // Every session id gets the same status, one entry per id in list order; an empty list
        // sends an empty batch, and a null list throws NullPointerException in the loop.
        List<SpsDLBatchItemStatus> batchItemStatusList = new ArrayList<>();

        for (String sessionId : sessionIds) {
            SpsDLBatchItemStatus downloadItemStatus = new SpsDLBatchItemStatus(sessionId, status);
            batchItemStatusList.add(downloadItemStatus);
        }

        SpsBatchUpdateDLRequestPayload requestPayload = new SpsBatchUpdateDLRequestPayload(batchItemStatusList);
        networkWrapper.batchUpdateDownloads(requestPayload, spsBatchSubmitDownloadDetailsCallback);
    }

    /**
     * Stores the token as the account manager's web token, which isAuthenticated and
     * getSessionToken read back.
     */
    @Override
    public void setAccessToken(String token) {
        SpsLogger.LOGGER.logAsync("saveWebAuthToken");
        accountManager.setWebToken(token);
    }

    @Override
    public String getSessionToken() {
        SpsLogger.LOGGER.logAsync("getWebAuthToken");
        return accountManager.getWebToken();
    }

    /**
     * The id is written into the log message before being saved as the account manager's device
     * id.
     */
    @Override
    public void setUserId(String id) {
        SpsLogger.LOGGER.logAsync("saveDeviceId id=" + id);
        accountManager.setDeviceId(id);
    }

    /**
     * Reads the device id from the account manager and logs it before returning.
     */
    @Override
    public String getDeviceId() {
        String deviceId = accountManager.getDeviceId();

        SpsLogger.LOGGER.logAsync("getDeviceId returns id=" + deviceId);

        return deviceId;
    }

    /**
     * Clears only the OTT token; the web token checked by isAuthenticated stays in place.
     */
    @Override
    public void clearSession() {
        accountManager.clearOttToken();
    }

    @Override
    public void resetPlayback() {
        SpsLogger.LOGGER.logAsync("deleteAllTokens");

        // The request handler exists only after setClientParams, so this check turns a later
        // NullPointerException into an explicit init error.
        if (requestHandler == null) {
            throw new SpsInitException("Method setClientParams was not called.");
        }

        // The logout callback holds the request handler so it can act on it when logout completes.
        networkWrapper.logout(new SpsLogoutCallback(requestHandler));
    }

    /**
     * True when the account manager holds a web token; no network call is made.
     */
    @Override
    public boolean isAuthenticated() {
        SpsLogger.LOGGER.logAsync("isAuthTokenAvailable");
        return accountManager.hasWebToken();
    }

    /**
     * Answered locally by pinUtils.isPinValid with the given pin.
     */
    @Override
    public boolean isEntitled(String pin) {
        SpsLogger.LOGGER.logAsync("validatePin");
        return pinUtils.isPinValid(pin);
    }

    /**
     * Answered locally by pinUtils.isPinRequired with the given pin.
     */
    @Override
    public boolean isSupported(String pin) {
        SpsLogger.LOGGER.logAsync("isPinRequired");
        return pinUtils.isPinRequired(pin);
    }

    /**
     * Answered locally by pinUtils.isPinSetUp; no network state is consulted.
     */
    @Override
    public boolean isOnline() {
        SpsLogger.LOGGER.logAsync("isPinSetUp");
        return pinUtils.isPinSetUp();
    }

    // Entry point - Delete Download
    @Override
    public void deleteDownload(
            String sessionId,
            SpsCallback<SpsDeleteDLResponsePayload> spsDownloadResponseCallback) {
        SpsLogger.LOGGER.logAsync("notifyDownloadDeleted");

        // Only the session id is sent; no payload object is built.
        networkWrapper.deleteDownload(sessionId, spsDownloadResponseCallback);
    }

    // Entry point - Cancel Download
    @Override
    public void cancelDownload(
            String token, SpsCallback<SpsCancelDLResponsePayload> spsDownloadResponseCallback) {
        SpsLogger.LOGGER.logAsync("notifyDownloadCancelled");

        // The cancel payload is built empty; the download is identified by the token argument.
        SpsCancelDLRequestPayload requestPayload = new SpsCancelDLRequestPayload();
        networkWrapper.cancelDownload(token, requestPayload, spsDownloadResponseCallback);
    }

    @Override
    public void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("registerDevice");
        // With analytics disabled no request is made and the callback immediately gets
        // onSuccess(null) on the calling thread, so callers must accept a null payload.
        if (optionalParams.isAnalyticsEnabled()) {
            SpsRegisterDeviceRequestPayload requestPayload = new SpsRegisterDeviceRequestPayload();
        	networkWrapper.registerDevice(requestPayload, callback);
        } else {
        	callback.onSuccess(null);
        }
    }

    // Entry point - protection info

    @Override
    public void getProtection(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> spsProtectionInfoCallBack) {
        // Forwards the protection type to the wrapper's getDownloadToken call.
        SpsLogger.LOGGER.logAsync("getDownloadInitToken");
        networkWrapper.getDownloadToken(protectionType, spsProtectionInfoCallBack);
    }

    /**
     * Status and page go to the wrapper unchanged, including a null page.
     */
    @Override
    public void getDownload(SpsDownloadStatus status, Integer page, SpsCallback<SpsGetDLResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getDownloads");
        networkWrapper.getDownloads(status, page, callback);
    }

    @Override
    public void getParentalControl(SpsCallback<SpsParentalControlResponsePayload> spsParentalControlResponsePayloadSpsCallback) {
        SpsLogger.LOGGER.logAsync("updateParentalControlInfo");
        // The caller's callback is wrapped with the account manager, so parental-control results
        // pass through that wrapper before reaching the caller.
        networkWrapper.getParentalControl(new SpsParentalControlCallback(accountManager, spsParentalControlResponsePayloadSpsCallback));
    }

    @Override
    public void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getUserDetails");
        networkWrapper.getUserDetails(callback);
    }

    @Override
    public void getRecentlyWatched(SpsCallback<SpsRecentlyWatchedResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getRecentlyWatched");
        // The request size is fixed at 50 here and cannot be set by callers.
        networkWrapper.getRecentlyWatched(callback, 50);
    }

    /**
     * Asynchronous variant that hands page, page size and last-upload time to the wrapper with the
     * callback.
     */
    @Override
    public void getAllBookmarks(Integer page, Integer pageSize, Long lastUploadInMilliSeconds, SpsCallback<SpsGetAllBookmarksResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getAllBookmarks");
        networkWrapper.getAllBookmarks(page, pageSize, lastUploadInMilliSeconds, callback);
    }

    /**
     * Blocking variant that returns the payload from getAllBookmarksSync on the calling thread
     * instead of using a callback.
     */
    @Override
    public SpsGetAllBookmarksResponsePayload getAllBookmarks(Integer page, Integer pageSize,
                                                             Long lastUploadInMilliSeconds) {
        SpsLogger.LOGGER.logAsync("getAllBookmarksSync");

        return networkWrapper.getAllBookmarksSync(page, pageSize, lastUploadInMilliSeconds);
    }

    /**
     * Forwards the content id and callback to the wrapper unchanged.
     */
    @Override
    public void getBookmark(String contentId, SpsCallback<SpsGetBookmarkResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("getBookmark");
        networkWrapper.getBookmark(contentId, callback);
    }

    @Override
    public void createBookmark(String contentId, Integer bookmarkPosition, String itemType, SpsCallback<SpsCreateBookmarkResponsePayload> callback) {
        SpsLogger.LOGGER.logAsync("createBookmark");
        // The bookmark payload is stamped with the current UTC time from the formatter built on
        // the shared BLT API, together with the given position and item type.
        networkWrapper.createBookmark(contentId, new SpsCreateBookmarkRequestPayload(bookmarkPosition, itemType, timeFormatter.getCurrentUtcTime()), callback);
    }
}
