/*
 * Drives DRM-protected playback: preparePlayback submits a request to the wrapper, and
 * onRequestComplete or onDrmError then either opens a viewing session that suits the item type
 * (OTT VOD, OTT live, local file or home network) or reports the failure. Sessions start
 * asynchronously, and their result arrives as a local broadcast. That broadcast is handled by the
 * receiver, which is registered just before a session opens and unregistered on release.
 * playbackState is shared with that receiver and decides which callbacks and broadcasts have any
 * effect. Every outcome goes to the listener set through setDrmProxy, and each notification is
 * skipped when no listener is set.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.generic.VGDrmAppInfo;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmPlaybackListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmPlayerInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.DRMProxy;
import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;

class CiscoDrmPlayer implements DrmPlayerInterface, ICiscoDrmClient {
    /**
     * Sent as the DRM offer packet on every OTT session that is opened with canPlay true.
     */
    public static final String defaultOfferPacket = "00";

    /**
     * The application context is kept so that the player and the LocalBroadcastManager lookups
     * don't hold on to the caller's shorter-lived context.
     */
    private final Context context;

    /**
     * When this is null, preparePlayback returns without doing anything, and releaseSession checks
     * it as well.
     */
    private CiscoDrmWrapper drmWrapper;
    DrmPlaybackListener playbackListener;
    /**
     * URL of the last submitted request, kept so that releaseSession releases that same wrapper
     * request.
     */
    private String contentUrl;
    /**
     * Created once and reused, so unregistering removes the same instance that was registered.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * The last session opened; getPlayerState reads it and releasePlayer stops it.
     */
    private VGDrmViewingSession viewingSession;
    /**
     * The broadcast receiver reads and writes this too; broadcasts get through only in
     * PLAYBACK_REQUESTED.
     */
    CiscoDrmPlayer$DrmPlaybackState playbackState;

    /**
     * Starts INACTIVE; the wrapper is looked up once, here.
     */
    CiscoDrmPlayer(final Context context) {
        this.context = context.getApplicationContext();
        drmWrapper = getDrmWrapper(context);
        playbackState = CiscoDrmPlayer$DrmPlaybackState.INACTIVE;
    }

    @Override
    public final void preparePlayback(final PlaybackParams params) {
        // A second call while a DRM request is outstanding is ignored, even before the listener is
        // checked.
        if (playbackState == CiscoDrmPlayer$DrmPlaybackState.DRM_REQUESTED) {
            return;
        }
        // Throws IllegalStateException when no listener is set, before any state changes.
        checkPlaybackListener();
        // With no wrapper the state stays as it was and nothing is reported.
        if (drmWrapper == null) {
            return;
        }
        playbackState = CiscoDrmPlayer$DrmPlaybackState.DRM_REQUESTED;
        contentUrl = params.getUrl();
        // onRequestComplete and isRequestPending cast their requestData to PlaybackParams, so the
        // params passed here are what those methods expect.
        drmWrapper.submitRequest(new CiscoDrmClientRequest(contentUrl, params, this));
    }

    @Override
    public final boolean isSessionOpen() {
        return true;
    }

    @Override
    public final int getPlayerState() {
        int playerState = 0;
        // Yields 0 unless the session is a stream session whose last network status starts with
        // the code below; for example {that code, 5} gives 5, and any other first entry gives 0.
        if (viewingSession != null && viewingSession instanceof VGDrmStreamViewingSession) {
            VGDrmStreamViewingSession streamViewingSession = (VGDrmStreamViewingSession) viewingSession;
            int[] streamStatus = streamViewingSession.getLastNetworkStatus();
            // the second entry is only reported for this network status code
            if (streamStatus[0] == -41942933) {
                playerState = streamStatus[1];
            }
        }
        return playerState;
    }

    @Override
    public final void setDrmProxy(final DRMProxy drmPlaybackListner) {
        // This listener receives every notification, and preparePlayback refuses to run without
        // it.
        playbackListener = drmPlaybackListner;
    }

    @Override
    public final void stopPlayback() {
        // Only drops the listener: the session and the receiver stay active, and later outcomes
        // are no longer reported.
        playbackListener = null;
    }

    @Override
    public final void releasePlayer() {
        // STOP_REQUESTED makes the receiver ignore any broadcast that arrives during teardown.
        playbackState = CiscoDrmPlayer$DrmPlaybackState.STOP_REQUESTED;
        // The session is stopped and the receiver unregistered before the wrapper request is
        // released and the listener is told.
        stopViewingSession();
        releaseSession();
        notifyPlaybackStopped();
        // INACTIVE is the resting state; preparePlayback refuses only DRM_REQUESTED.
        playbackState = CiscoDrmPlayer$DrmPlaybackState.INACTIVE;
    }

    @Override
    public final void onRequestComplete(final Object requestData) {
        // Set before the session opens so that broadcasts from the asynchronous start pass the
        // receiver's state check; requestData must be PlaybackParams.
        playbackState = CiscoDrmPlayer$DrmPlaybackState.PLAYBACK_REQUESTED;
        openNetworkPlayingSession((PlaybackParams) requestData);
    }

    @Override
    public final void onDrmError(final Object requestData,
                                 final CiscoDrmWrapper.DRMErrorState errorState,
                                 final int errorStatus,
                                 final int extendedErrorStatus) {
        // Reset first so that preparePlayback can be retried, whatever kind of error this is.
        playbackState = CiscoDrmPlayer$DrmPlaybackState.INACTIVE;
        // The checks run in order and the first match wins. An initialization error of unknown
        // status becomes a warning through the initialization mapping, and any other
        // initialization or activation error becomes a warning through the activation mapping. A
        // secure-session error goes to onSecureSessionError, and anything else is not reported.
        if (CiscoDrmErrorMapper.isUnknownInitializationError(errorState, errorStatus)) {
            notifyGeneralError(errorStatus);
        } else if (CiscoDrmErrorMapper.isInitializationOrActivationError(errorState)) {
            notifyMappedError(errorStatus);
        } else if (CiscoDrmErrorMapper.isSecureSessionError(errorState)) {
            notifySecureSessionError(errorStatus);
        }
    }

    @Override
    public final boolean isRequestPending(final Object requestData) {
        ItemType itemType = ((PlaybackParams) requestData).getItemType();
        // True only for LINEAR, PVR and VOD; OTT, local file and null item types give false.
        return itemType == ItemType.LINEAR || itemType == ItemType.PVR || itemType == ItemType.VOD;
    }

    private void checkPlaybackListener() {
        if (playbackListener == null) {
            throw new IllegalStateException("PlaybackListener should be set for " + DrmPlayerInterface.class + " using setDrmPlaybackListener() method");
        }
    }

    private void openNetworkPlayingSession(final PlaybackParams params) {
        // Registered before the session starts so that no early notification is missed; with a
        // null item type the receiver is registered but no session opens.
        registerReceiver();

        if (params.getItemType() != null) {
            switch (params.getItemType()) {
                case VOD_OTT:
                    openOttVodViewingSession(params);
                    break;
                case LINEAR_OTT:
                case LINEAR_RESTART_OTT:
                    openOttLiveViewingSession(params);
                    break;
                case LOCAL_SIDELOAD_FILE:
                case LOCAL_OTT_DOWNLOAD_FILE:
                    openFileViewingSession(params);
                    break;
                // Every remaining item type, including LINEAR, PVR and VOD, uses a home network
                // session.
                default:
                    openHomeViewingSession(params);
            }
        }
    }

    private void openFileViewingSession(final PlaybackParams params) {
        // A null record id and a failed catalog lookup both lead to the error branch below, which
        // reports through the playback mapping and leaves the state at PLAYBACK_REQUESTED.
        VGDrmAsset asset = findLocalAsset(params.getRecordId());
        if (asset != null) {
            VGDrmFileViewingSession fileSession = createVGDrmFileViewingSession();
            fileSession.setAsset(asset);
            // Local file sessions are always DRM-protected, whereas OTT sessions depend on
            // canPlay.
            fileSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);
            fileSession.startAsync();
            setViewingSession(fileSession);
        } else {
            // no asset in the local catalog for this record id
            notifyDrmError(-41942825);
        }
    }

    private void openHomeViewingSession(final PlaybackParams params) {
        VGDrmHomeNetworkStreamViewingSession session;
        // Only LINEAR is treated as live; every other item type that reaches here opens a VOD
        // session.
        if (params.getItemType() == ItemType.LINEAR) {
            session = createLiveHomeSession();
        } else {
            session = createVodHomeSession();
        }
        // The wrapper's secure session is attached only when one exists; otherwise the session
        // starts without it.
        if (drmWrapper.getSecureSession() != null) {
            session.setSecureSession(drmWrapper.getSecureSession());
        }
        session.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        session.setURL(params.getUrl());
        session.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);
        // Non-live sessions get the play position, cast to int, as their start position; live
        // sessions start without one.
        if (params.getItemType() != ItemType.LINEAR) {
            session.setStartPos((int) params.getPlayPosition());
        }
        session.startAsync();
        setViewingSession(session);
    }

    private void openOttLiveViewingSession(final PlaybackParams params) {
        VGDrmOTTStreamViewingSession ottSession = createLiveOttSession();
        ottSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        ottSession.setURL(params.getUrl());
        ottSession.setContentId(params.getContentId());
        // When canPlay is true the session is DRM-protected and gets the token and the default
        // offer packet; when false the stream is opened unprotected with only its URL and content
        // id.
        if (params.canPlay()) {
            ottSession.setDrmToken(params.getDrmToken());
            ottSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);
            ottSession.setDrmOfferPacket(defaultOfferPacket);
        } else {
            ottSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
        }
        // startAsync returns at once, and the outcome comes back later as a viewing-session
        // broadcast.
        ottSession.startAsync();
        setViewingSession(ottSession);
    }

    /**
     * Same setup as the live OTT session, except for the VOD session type.
     */
    private void openOttVodViewingSession(final PlaybackParams params) {
        VGDrmOTTStreamViewingSession ottSession = createVodOttSession();
        ottSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        ottSession.setURL(params.getUrl());

        ottSession.setContentId(params.getContentId());
        if (params.canPlay()) {
            ottSession.setDrmToken(params.getDrmToken());
            ottSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);
            ottSession.setDrmOfferPacket(defaultOfferPacket);
        } else {
            ottSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
        }
        ottSession.startAsync();
        setViewingSession(ottSession);
    }

    private void registerReceiver() {
        IntentFilter filter = createViewingSessionFilter();
        // Local broadcasts only, filtered to the one action and the two categories that the
        // receiver tells apart.
        LocalBroadcastManager.getInstance(context).registerReceiver(getBroadcastReceiver(), filter);
    }

    private void setViewingSession(final VGDrmViewingSession session) {
        viewingSession = session;
    }


    /**
     * Releases the wrapper request for the current content url.
     * Acts as a proxy to {@link CiscoDrmWrapper#releaseRequest(String)}
     */
    private void releaseSession() {
        if (drmWrapper != null) {
            // contentUrl is null here if no request was ever submitted.
            drmWrapper.releaseRequest(contentUrl);
        }
    }

    /**
     * Stops the viewing session and unregisters the receiver
     */
    private void stopViewingSession() {
        // Both branches unregister, and the finally block does so even when stop throws something
        // other than the caught exception.
        if (viewingSession != null) {
            try {
                viewingSession.stop();
            } catch (VGDrmIllegalStateException e) {
                // ignored
            } finally {
                unregisterReceiver();
            }
        } else {
            unregisterReceiver();
        }
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getBroadcastReceiver());
    }

    /**
     * @return FileViewingSession instance
     */
    private static VGDrmFileViewingSession createVGDrmFileViewingSession() {
        return VGDrmFactory.getInstance().createVGDrmFileViewingSession();
    }

    /**
     * @return VGDrmHomeNetworkStreamViewingSession for live
     */
    private static VGDrmHomeNetworkStreamViewingSession createLiveHomeSession() {
        return VGDrmFactory.getInstance().createVGDrmHomeNetworkViewingSession
                (VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
    }

    /**
     * @return VGDrmHomeNetworkStreamViewingSession for VOD
     */
    private static VGDrmHomeNetworkStreamViewingSession createVodHomeSession() {
        return VGDrmFactory.getInstance().createVGDrmHomeNetworkViewingSession
                (VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD);
    }

    /**
     * @return VGDrmOTTStreamViewingSession for live
     */
    private static VGDrmOTTStreamViewingSession createLiveOttSession() {
        return VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession
                (VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
    }

    /**
     * @return VGDrmOTTStreamViewingSession for VOD
     */
    private static VGDrmOTTStreamViewingSession createVodOttSession() {
        return VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession
                (VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD);
    }

    /**
     * @return the local catalog instance
     */
    private static VGDrmLocalCatalog getLocalCatalog() {
        return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
    }

    /**
     * Returns an asset with the given record id
     *
     * @param recordId - the record id
     * @return the Asset or null
     */

    private VGDrmAsset findLocalAsset(final Long recordId) {
        VGDrmAsset returnAsset = null;
        // A null record id skips the catalog and returns null.
        if (null != recordId) {
            VGDrmLocalCatalog lc = getLocalCatalog();

            try {
                returnAsset = lc.getAssetByRecordId(recordId);
            } catch (VGDrmCatalogException e) {
                // asset not found: null is returned
            }
        }
        return returnAsset;
    }


    /**
     * Returns the CiscoDrmWrapper instance.
     *
     * @param context the context
     * @return the CiscoDrmWrapper instance
     */
    private static CiscoDrmWrapper getDrmWrapper(final Context context) {
        return CiscoDrmWrapper.getInstance(context);
    }

    private BroadcastReceiver getBroadcastReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new CiscoDrmBroadcastReceiver(this);
        }
        return broadcastReceiver;
    }

    void handleViewingSession(final Intent intent) {
        try {
            // The local URL is read from the session object carried by the broadcast, not from the
            // stored viewingSession.
            String localUrl = getLocalUrl(intent);
            notifyPlaybackUrl(localUrl);
        } catch (VGDrmIllegalStateException e) {
            // A failed read ends playback and is reported as a general playback error with -1 as
            // its status.
            playbackState = CiscoDrmPlayer$DrmPlaybackState.INACTIVE;
            if (playbackListener != null) {
                playbackListener.onPlaybackError(DrmErrorCode.PLAYBACK_DRM_GENERAL_ERROR, -1);
            }
        }
    }

    private void notifyPlaybackUrl(final String localUrl) {
        if (playbackListener != null) {
            playbackListener.onSessionIdReceived(localUrl);
        }
    }

    private void notifyPlaybackStopped() {
        if (playbackListener != null) {
            playbackListener.onPlaybackStarted();
        }
    }

    final void notifyDrmError(final int statusCode) {
        if (playbackListener != null) {
            // Uses the playback mapping and is reported as an error, whereas initialization and
            // activation failures are reported as warnings.
            DrmErrorCode drmErrorCode = CiscoDrmErrorMapper.toPlaybackErrorCode(statusCode);
            playbackListener.onPlaybackError(drmErrorCode, statusCode);
        }
    }

    private void notifyGeneralError(final int statusCode) {
        if (playbackListener != null) {
            DrmErrorCode drmErrorCode = CiscoDrmErrorMapper.toInitializationErrorCode(statusCode);
            playbackListener.onPlaybackWarning(drmErrorCode, statusCode);
        }
    }

    private void notifyMappedError(final int statusCode) {
        if (playbackListener != null) {
            DrmErrorCode drmErrorCode = CiscoDrmErrorMapper.toActivationErrorCode(statusCode);
            playbackListener.onPlaybackWarning(drmErrorCode, statusCode);
        }
    }

    private void notifySecureSessionError(final int statusCode) {
        if (playbackListener != null) {
            DrmSecureSessionErrorCode drmSecureSessionErrorCode = CiscoDrmErrorMapper.toSecureSessionErrorCode(statusCode);
            playbackListener.onSecureSessionError(drmSecureSessionErrorCode, statusCode);
        }
    }

    void notifyAppInfo(final String message) {
        if (playbackListener != null) {
            // The app data string from an app-info broadcast is passed on as the peer id.
            playbackListener.onPeerIdReceived(message);
        }
    }

    private static IntentFilter createViewingSessionFilter() {
        // An intent matches only with this action, and under IntentFilter rules any categories it
        // carries must all be among these two.
        IntentFilter filter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        filter.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
        return filter;
    }

    static boolean isNotificationAction(final Intent intent) {
        // The receiver checks this again after the filter has matched.
        return intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    }

    static boolean hasAppInfoCategory(final Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
    }

    static boolean hasViewingSessionCategory(final Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
    }

    static int getStatusCode(final Intent intent) {
        // The receiver calls this only for viewing-session notifications, and reads the status
        // object from the vgdrmStatusObj extra.
        return ((VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj")).getStatusCode();
    }

    static String getAppData(final Intent intent) {
        // Called only for app-info notifications.
        return ((VGDrmAppInfo) intent.getSerializableExtra("vgdrmExtraAppInformation")).getAppData();
    }

    private static String getLocalUrl(final Intent intent) {
        // Called from handleViewingSession, whose catch block handles the
        // VGDrmIllegalStateException it can raise.
        return ((VGDrmViewingSession) intent.getSerializableExtra("viewingSessionObject")).getLocalURL();
    }
}
