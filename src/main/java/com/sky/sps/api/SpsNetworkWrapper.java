/*
 * Turns each API operation into a Retrofit Call from the matching service interface. It wraps that
 * Call with the caller's callback in an SpsCallRetrofit and hands it to one shared
 * SpsRequestHandler. Building a Retrofit Call sends nothing; the request handler decides how the
 * call runs. Most operations go through dispatchCall and report back through their callback.
 * logout uses retryIfTokenOk instead, getAllBookmarksSync uses executeRetrofit and returns the
 * body directly, and createLoginCall only builds the wrapped call and returns it.
 */
package com.sky.sps.api;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.network.callback.SpsLoginCallback;
import com.sky.sps.network.callback.SpsLogoutCallback;
import com.sky.sps.network.callback.SpsParentalControlCallback;
import com.sky.sps.network.service.AuthService;
import com.sky.sps.network.service.BookmarkingService;
import com.sky.sps.network.service.DownloadService;
import com.sky.sps.network.service.HeartbeatService;
import com.sky.sps.network.service.PlayService;
import com.sky.sps.network.service.RecentlyWatchedService;
import com.sky.sps.network.service.RegisterDeviceService;

public class SpsNetworkWrapper implements SpsLoginCallCreator {

    /**
     * Receives every call this class builds except the login call, which createLoginCall returns
     * to its caller instead.
     */
    private final SpsRequestHandler requestHandler;
    private final AuthService authService;
    private final BookmarkingService bookmarkService;
    /**
     * Used only by the list methods getAllBookmarks and getAllBookmarksSync; getting or creating a
     * single bookmark goes through bookmarkService.
     */
    private final BookmarkingService bookmarkListService;
    private final RecentlyWatchedService recentlyWatchedService;
    private final DownloadService downloadService;
    private final HeartbeatService heartbeatService;
    private final RegisterDeviceService registerDeviceService;
    private final PlayService playService;

    /**
     * Stores all nine collaborators exactly as given, without checks; the two BookmarkingService
     * arguments may be the same instance or different ones.
     */
    public SpsNetworkWrapper(
            SpsRequestHandler requestHandler,
            AuthService authService,
            BookmarkingService bookmarkService,
            BookmarkingService bookmarkListService,
            RecentlyWatchedService recentlyWatchedService,
            DownloadService downloadService,
            HeartbeatService heartbeatService,
            RegisterDeviceService registerDeviceService,
            PlayService playService
    ) {
        this.requestHandler = requestHandler;
        this.authService = authService;
        this.bookmarkService = bookmarkService;
        this.bookmarkListService = bookmarkListService;
        this.recentlyWatchedService = recentlyWatchedService;
        this.downloadService = downloadService;
        this.heartbeatService = heartbeatService;
        this.registerDeviceService = registerDeviceService;
        this.playService = playService;
    }

    public final void logout(SpsLogoutCallback callback) {
        // The only operation here routed through retryIfTokenOk rather than dispatchCall, so
        // logout follows the handler's token-dependent path.
        requestHandler.retryIfTokenOk(new SpsCallRetrofit<>(authService.logout(), callback));
    }

    public final void playLive(boolean reportPlayLive, SpsPlayLiveRequestPayload requestPayload, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        // reportPlayLive is passed straight to the service with the payload; the wrapper's result
        // type is inferred from the callback.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(playService.getLiveToken(reportPlayLive, requestPayload), callback));
    }

    public final void playVod(boolean reportPlayVod, SpsPlayVodRequestPayload requestPayload, SpsCallback<SpsPlayVodResponsePayload> callback) {
        // Same pattern as playLive, using the VOD token endpoint and payload.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(playService.getVodToken(reportPlayVod, requestPayload), callback));
    }

    public final void initDownload(SpsInitDLRequestPayload requestPayload, SpsCallback<SpsInitDLResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.initDownload(requestPayload), callback));
    }

    public final void registerDevice(final SpsRegisterDeviceRequestPayload requestPayload, SpsCallback<SpsRegisterDeviceResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(registerDeviceService.registerDevice(requestPayload), callback));
    }

    public final void startHeartbeat(String sessionId, SpsHeartbeatStartRequestPayload requestPayload, SpsCallback<SpsHeartbeatStartResponsePayload> callback) {
        // The session id is passed separately from the payload, so stopHeartbeat must be given the
        // same id to address the same session.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(heartbeatService.startHeartbeat(sessionId, requestPayload), callback));
    }

    public final void stopHeartbeat(String sessionId, SpsHeartbeatStopRequestPayload requestPayload, SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(heartbeatService.stopHeartbeat(sessionId, requestPayload), callback));
    }

    public final void cancelDownload(String downloadId, SpsCancelDLRequestPayload requestPayload, SpsCallback<SpsCancelDLResponsePayload> callback) {
        // The download id and the cancellation payload go to the service as separate arguments.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.notifyCanceledDownload(downloadId, requestPayload), callback));
    }

    public final void deleteDownload(String downloadId, SpsCallback<SpsDeleteDLResponsePayload> callback) {
        // Only the download id is sent; this operation has no request payload.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.notifyDeletedDownload(downloadId), callback));
    }

    public final void batchUpdateDownloads(final SpsBatchUpdateDLRequestPayload requestPayload, SpsCallback<SpsBatchUpdateDLResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.batchUpdateDownloads(requestPayload), callback));
    }

    public final void getDownloadToken(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> callback) {
        // Requests a token for the given protection type; the callback receives the base
        // protection payload.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.getInitDownloadToken(protectionType), callback));
    }

    public final void getDownloads(SpsDownloadStatus downloadStatus, Integer page, SpsCallback<SpsGetDLResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(downloadService.getDownloads(downloadStatus, page), callback));
    }

    public final void getParentalControl(SpsParentalControlCallback callback) {
        // Takes the specialised SpsParentalControlCallback in place of a generic SpsCallback.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(authService.getParentalControl(), callback));
    }

    public final void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback) {
        requestHandler.dispatchCall(new SpsCallRetrofit<>(authService.getUserDetails(), callback));
    }

    public final void getRecentlyWatched(SpsCallback<SpsRecentlyWatchedResponsePayload> callback, Integer limit) {
        // The callback comes before limit here, unlike the other methods, which put the callback
        // last.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(recentlyWatchedService.getRecentlyWatched(limit), callback));
    }

    public final void getAllBookmarks(Integer page, Integer pageSize, Long timeLimitMss, SpsCallback<SpsGetAllBookmarksResponsePayload> callback) {
        // The service takes pageSize before page, the reverse of this method's order: page 2 with
        // pageSize 20 becomes getAllBookmarks(20, 2, timeLimitMss).
        requestHandler.dispatchCall(new SpsCallRetrofit<>(bookmarkListService.getAllBookmarks(pageSize, page, timeLimitMss), callback));
    }

    public final SpsGetAllBookmarksResponsePayload getAllBookmarksSync(Integer page, Integer pageSize, Long timeLimitMss) {
        // Runs the call through executeRetrofit with no callback and casts the result to the
        // response type, with the same page and pageSize swap as the async variant; a result of
        // another type throws ClassCastException.
        return (SpsGetAllBookmarksResponsePayload) requestHandler.executeRetrofit(new SpsCallRetrofit<SpsGetAllBookmarksResponsePayload>(bookmarkListService.getAllBookmarks(pageSize, page, timeLimitMss), null));
    }

    public final void getBookmark(String bookmarkId, SpsCallback<SpsGetBookmarkResponsePayload> callback) {
        // Goes through bookmarkService, not the list service.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(bookmarkService.getBookmark(bookmarkId), callback));
    }

    public final void createBookmark(String bookmarkId, SpsCreateBookmarkRequestPayload requestPayload, SpsCallback<SpsCreateBookmarkResponsePayload> callback) {
        // The bookmark id and the creation payload are passed separately, as with getBookmark.
        requestHandler.dispatchCall(new SpsCallRetrofit<>(bookmarkService.createBookmark(bookmarkId, requestPayload), callback));
    }

    @Override
    public final SpsCall<SpsLoginResponsePayload, ?> createLoginCall(final SpsLoginRequestPayload loginRequestPayload, final SpsLoginCallback callback) {
        // Returns the wrapped login call without sending it; nothing in this method hands it to
        // requestHandler.
        return new SpsCallRetrofit<>(authService.login(loginRequestPayload), callback);
    }
}
