package com.sky.sps.client;

import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsPassDetails;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;

import java.util.List;

/**
 * A main entry point to the playback services library.
 * 
 */
public interface SpsLibraryApi {

	/**
	 * This operation will initiate a new playback.
	 * 
	 * @param channelId the channel id
	 * @param passDetails the pass details
	 * @param callback to be notified about success or about encountered error
	 */
	void playLive(String channelId, SpsPassDetails passDetails, SpsCallback<SpsPlayLiveResponsePayload> callback);

    /**
     * This operation will initiate a new playback.
     *
     * @param serviceKey the service key
     * @param channelId the channel id
     * @param callback to be notified about success or about encountered error
     */
    void playLive(String serviceKey, String channelId, SpsCallback<SpsPlayLiveResponsePayload> callback);

	/**
	 * This operation will initiate a new playback.
	 *
	 * @param channelId the channel id
	 * @param callback to be notified about success or about encountered error
	 */
	void playLive2(String channelId, SpsCallback<SpsPlayLiveResponsePayload> callback);

    /**
     * This operation will initiate a new playback.
     *
     * @param serviceKey the service key
     * @param channelId the channel id
     * @param passDetails the passDetails
     * @param callback to be notified about success or about encountered error
     */
    void playLive(String serviceKey, String channelId, SpsPassDetails passDetails, SpsCallback<SpsPlayLiveResponsePayload> callback);

	/**
	 * This operation will initiate a new playback.
	 *
	 * @param channelId the channel id
	 * @param camsid the camsid
	 * @param callback to be notified about success or about encountered error
	 */
	void playLive2(String channelId, String camsid, SpsCallback<SpsPlayLiveResponsePayload> callback);

	/**
	 * This operation will initiate a new playback.
	 *
     * @param assetId the asset id
     * @param professionId the professioid
     * @param camsid the camsid
     * @param callback to be notified about success or about encountered error
     */
    void playLive(String assetId, String professionId, String camsid, SpsCallback<SpsPlayLiveResponsePayload> callback);
    
    /**
     * This operation will initiate a new playback.
     * 
     * @param assetId the asset id
     * @param camisd the camsid for OVP.
     * @param callback to be notified about success or about encountered error
     */
    void playVod(String assetId, String camisd, SpsCallback<SpsPlayVodResponsePayload> callback);

    /**
     * This operation will initiate a new playback.
     *
     * @param assetId the asset id
     * @param callback to be notified about success or about encountered error
     */
    void playVod(String assetId, SpsCallback<SpsPlayVodResponsePayload> callback);

	/**
	 * This operation will retrieve the last known playback position on the specified asset.
	 *
	 * @param assetId the asset id
	 * @param callback to be notified about success or about encountered error
	 */
	void getBookmark(String assetId, SpsCallback<SpsGetBookmarkResponsePayload> callback);

	/**
	 * This operation will delete/create user's bookmark.
	 *
	 * @param assedId the content asset id to apply the bookmark
	 * @param position the bookmark position in milliseconds, if the provided value is equal to 0 the bookmark will be deleted, otherwise the new bookmark will be created
	 * @param duration the duration of the content in milliseconds
	 * @param callback to be notified about success or about encountered error
	 */
	void createBookmark(String assedId, Integer position, String duration, SpsCallback<SpsCreateBookmarkResponsePayload> callback);

	/**
	 * This operation will return paged list of user's bookmarks.
	 *
	 * @param pageSize the page size
	 * @param pageNumber the page number
	 * @param callback to be notified about success or about encountered error
	 */
	void getAllBookmarks(Integer pageSize, Integer pageNumber, Long lastUpdate, SpsCallback<SpsGetAllBookmarksResponsePayload> callback);
	/**
	 * This operation will return paged list of user's bookmarks directly.
	 *
	 * @param pageSize the page size
	 * @param pageNumber the page number
	 * @return the bookmarks payload
	 */
	SpsGetAllBookmarksResponsePayload getAllBookmarks(Integer pageSize, Integer pageNumber, Long lastUpdate);

    /**
     * This operation will provide user's details.
     */
    void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback);

	/**
	 * This operation will provide user's parental control settings
	 *
	 * @param callback to be notified about success or about encountered error
	 */
	void getParentalControl(SpsCallback<SpsParentalControlResponsePayload> callback);

	/**
	 * This method constructs a Heartbeat with the registered device id and the Session Identifier
	 * Returns the Heart beat call depending on the Library initialisation.
	 *
	 */
	void startPlaybackHeartbeat(SpsBasePlayEvents basePlayEvent, SpsStreamPositionReader streamPositionReader, SpsHeartbeatCallback callback);

	/**
	 * This operation will initiate a new playback heartbeat.
	 *
	 * @param startUrlFromPlay the url from play response
	 * @param interval the interval in milliseconds between samples
	 * @param callback to be notified about success or about encountered error
	 */
	void startHeartbeat(String startUrlFromPlay, int interval, SpsCallback<SpsHeartbeatStartResponsePayload> callback);

	/**
	 * This operation will stop an already initialized playback heartbeat.
	 *
	 * @param stopUrlFromPlay the url from play response
	 * @param totalHeartbeatsSent the number of heartbeats done
	 * @param callback to be notified about success or about encountered error
	 */
	void stopHeartbeat(String stopUrlFromPlay, long totalHeartbeatsSent, SpsCallback<SpsHeartbeatStopResponsePayload> callback);

    /**
     * This operation will provide the recently watched content.
     */
    void getRecentlyWatched(SpsCallback<SpsRecentlyWatchedResponsePayload> callback);

	/**
	 * the method is for OVP Download
	 *
	 * @param assetId the asset id
	 * @param callback to be notified about success or about encountered error
	 */
	void initDownload(String assetId, SpsCallback<SpsInitDLResponsePayload> callback);

	/**
	 * the method is for OVP Download
	 *
	 * @param assetId the asset id
	 * @param callback to be notified about success or about encountered error
	 */
	void deleteDownload(String assetId, SpsCallback<SpsDeleteDLResponsePayload> callback);

	/**
	 * the method is for OVP Download
	 *
	 * @param assetId the asset id
	 * @param callback to be notified about success or about encountered error
	 */
	void cancelDownload(String assetId, SpsCallback<SpsCancelDLResponsePayload> callback);

	/**
	 * the method is for OVP Download
	 *
	 * @param events the events
	 * @param statuses the statuses
	 * @param callback to be notified about success or about encountered error
	 */
	void batchUpdateDownloads(List<String> events, SpsBatchUpdateStatus statuses, SpsCallback<SpsBatchUpdateDLResponsePayload> callback);

	/**
	 * the method is for OVP Download
	 *
     * @param descsFor the download status
     */
	void getDownload(SpsDownloadStatus descsFor, Integer professionId, SpsCallback<SpsGetDLResponsePayload> callback);


	/**
	 * This operation will retrieve the protection descriptors (DRM license server URLs, etc) needed by the player in order to start the playback.
	 * 
	 * @param protectionType the selected protection type
	 * @param callback to be notified about success or about encountered error
	 */
	void getProtection(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> callback);

	/**
     * This operation will register the current library to the backend services.
	 *
	 * @param callback to be notified about success or about encountered error
	 */
	void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> callback);

	/**
     * This operation will refresh an authentication session.
	 * after successful refresh, device requires new registration. call see SpsLibraryApi.registerDevice(callback)
	 */
    void refreshSession();

	/**
     * This operation will clear device's registered session.
	 * It will be neccessary to re-register if you want to use the device further.
	 */
    void clearSession();

	/**
	 * This operation will reset the current playback.
	 */
	void resetPlayback();

	/**
	 * @return the device id if registered
	 */
	String getDeviceId();

	/**
	 * Takes a token string as given. Unlike setClientParams and setUserId below, this has no
	 * documented role in registration.
	 */
	void setAccessToken(String accessToken);

	/**
	 * Returns the session token. After clearSession, the device must register again before the
	 * session can be used further.
	 */
	String getSessionToken();

	/**
	 * Alternative way of registration - provides a possibility to set up the authenticated status
	 * 
	 * @param params the client params
	 */
	void setClientParams(ClientParams params);
	
    /**
	 * Alternative way of registration - provides a possibility to pass user id directly of hmac calculation
	 *
	 * @param userId the user id
	 */
	void setUserId(String userId);

	/**
	 * @return authenticated status
	 */

	boolean isAuthenticated();

	/**
     * This operation check entitlement and is returing status as a boolean
	 *
	 * @param contentId the content id
	 */
	boolean isEntitled(String contentId);

	/**
	 * @return optional params set in sps client
	 */

	OptionalParams getOptionalParams();

	/**
	 * This operation verifies if the provided feature is supported by the Library
	 *
	 * @param feature - feature to be verified
 	 */
	boolean isSupported(String feature);

	/**
	 * This operation check network and is returing status as a boolean
	 */
	boolean isOnline();
}
