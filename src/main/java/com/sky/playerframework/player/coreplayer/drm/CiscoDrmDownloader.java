/*
 * Runs downloads and home-network sideloads through the DRM library and reports them to one
 * observer. A start call queues the params as pending and submits a DRM client request. When it
 * completes, a download first runs a content-info session, whose broadcast refines bitrate and
 * track metadata before the OTT download is requested; a sideload goes straight to the
 * home-network downloader. Each created asset is tracked by client reference id and catalog record
 * id, and later broadcasts are mapped back through that record id. removeDownloadRequest releases
 * the receiver and the references loader once no download and no content-info session is tracked.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;
import com.sky.playerframework.player.coreplayer.api.download.DownloaderInterface;
import com.sky.playerframework.player.coreplayer.api.download.DownloadingAssetObserver;
import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadMetadata;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class CiscoDrmDownloader implements DownloaderInterface, ICiscoDrmClient {

    /**
     * Fixed wrapper request id of the catalog scan; removeDownloadRequest and onRequestComplete
     * release it once nothing is left to track.
     */
    static final String REFERENCES_LOADER_ID = "com.sky.playerframework.player.coreplayer.drm.CiscoDrmDownloader.referencesLoader";
    /**
     * Property name under which openOttNetworkDownloadSession stores the client reference id in
     * the asset metadata, and which onRequestComplete reads back when restoring.
     */
    static final String CLIENT_REFERENCE_ID = "clientReferenceId";
    /**
     * Last whole-percent progress seen by handleProgress, one value shared by all downloads rather
     * than kept per asset.
     */
    float lastProgress;
    /**
     * Receives every callback; the start methods throw while it is null, and the broadcast
     * handlers simply skip their notifications.
     */
    DownloadingAssetObserver observer;
    final JsonParser jsonParser = new JsonParser();
    /**
     * Keeps registerReceiver and unregisterReceiver from registering or removing the receiver
     * twice with LocalBroadcastManager.
     */
    private boolean receiverRegistered;
    CiscoDrmWrapper drmWrapper;
    private final Context appContext;
    /**
     * Downloads whose asset exists in the catalog, one entry per client reference id; broadcasts
     * for record ids not found here are ignored.
     */
    private Set<CiscoDrmDownloader$DownloadRequest> downloadRequests;
    /**
     * Params whose DRM request or content-info session has not yet produced an asset.
     * findSideloadParams reads this list, so a download stays here until
     * onDownloadSessionAvailable2 removes it.
     */
    private List<SideloadParams> pendingParams;
    /**
     * Params stopped while still pending; onDownloadSessionAvailable2 releases them instead of
     * starting a download.
     */
    private List<SideloadParams> deferredParams;
    /**
     * Open content-info sessions; while this map is non-empty, removeDownloadRequest keeps the
     * receiver and the references loader alive.
     */
    HashMap<VGDrmContentInfoSession, String> sessionParams; // <VGDrmContentInfoSession,clientReferenceId>
    /**
     * Created once by getReceiver, so unregistering passes the same instance that was registered.
     */
    private BroadcastReceiver receiver;

    /**
     * Cisco Downloader Constructor.
     *
     * @param context context whose application context is used for registering the broadcast receiver
     */
    CiscoDrmDownloader(Context context) {
        appContext = context.getApplicationContext();
        drmWrapper = wrapperFor(context);
        downloadRequests = new HashSet<>();
        pendingParams = new ArrayList<>();
        deferredParams = new ArrayList<>();
        sessionParams = new HashMap<>();
    }

    /**
     * Releases any previous references loader request and submits a new one.
     * Its completion arrives in onRequestComplete() with a null reference object,
     * which restores the unfinished downloads from the local catalog.
     */
    final void startReferencesLoader() {
        drmWrapper.releaseRequest(REFERENCES_LOADER_ID);
        drmWrapper.submitRequest(new CiscoDrmClientRequest(REFERENCES_LOADER_ID, null, this));
    }

    private static CiscoDrmWrapper wrapperFor(final Context context) {
        return CiscoDrmWrapper.getInstance(context);
    }

    /**
     * Called first by both start methods, so nothing is queued or submitted while no observer is
     * set.
     */
    private void checkObserverSet() {
        if (observer == null) {
            throw new IllegalStateException("SPF_DRM: DownloadingAssetObserver not set");
        }
    }

    @Override
    public final boolean isSessionOpen() {
        // Always reports an open session; no session state is kept by this class.
        return true;
    }

    /**
     * Set the download observer. Only one observer may be set at a time.
     */
    @Override
    public final void addObserver(final DownloadingAssetObserver observer) {
        // Setting the same observer a second time also throws; removeObserver has to run in
        // between.
        if (this.observer != null) {
            throw new IllegalStateException("SPF_DRM: DownloadingAssetObserver is already set");
        } else {
            this.observer = observer;
        }
    }

    /**
     * Remove the download observer.
     */
    @Override
    public final void removeObserver() {
        this.observer = null;
    }

    /**
     * Starts a sideload by queueing its params and submitting a DRM client request for them.
     *
     * @param sideloadParams The representation of the offer request.
     */
    @Override
    public final void startSideload(final SideloadParams sideloadParams) {
        checkObserverSet();
        // Queued before the request is submitted, so stopSideload sees the params as pending for
        // the whole time the request is outstanding.
        pendingParams.add(sideloadParams);
        sendClientRequest(sideloadParams);
    }

    /**
     * Starts a download by queueing its params and submitting a DRM client request for them.
     *
     * @param downloadParams downloadParams
     */
    @Override
    public final void startDownload(final DownloadParams downloadParams) {
        checkObserverSet();
        // Download params stay pending through the DRM request and the content-info session, until
        // onDownloadSessionAvailable2 removes them.
        pendingParams.add(downloadParams);
        sendClientRequest(downloadParams);
    }

    private void sendClientRequest(final SideloadParams sideloadParams) {
        // The params id doubles as the wrapper request id, so releaseRequest with a client
        // reference id elsewhere releases this request; onRequestComplete and onDrmError expect
        // these params as their reference object.
        CiscoDrmClientRequest ciscoDrmClientRequest = new CiscoDrmClientRequest(sideloadParams.getId(), sideloadParams, this);
        drmWrapper.submitRequest(ciscoDrmClientRequest);
    }

    private void openContentInfoSession(final DownloadParams downloadParams) {
        // Registered before the session starts so the receiver is in place for the session's
        // result broadcast.
        registerReceiver();
        VGDrmContentInfoRequest contentInfoRequest = VGDrmFactory.getInstance().createVGDrmContentInfoRequest();
        contentInfoRequest.setUrl(downloadParams.getUrl());
        contentInfoRequest.setAssetId(downloadParams.getContent());
        contentInfoRequest.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        VGDrmContentInfoSession contentInfoSession = VGDrmFactory.getInstance().createVGDrmContentInfoSession();
        // Mapped before startAsync so the result broadcast can be matched back to the client
        // reference id through this map.
        sessionParams.put(contentInfoSession, downloadParams.getId());
        contentInfoSession.setContentInfoRequest(contentInfoRequest);
        contentInfoSession.startAsync();
    }

    /**
     * Pause the download with this AssetId
     *
     * @param downloadParams The details of the Download
     */
    @Override
    public final void pauseDownload(final DownloadParams downloadParams) {
        // Only downloads already tracked with a record id are paused; one still in its DRM or
        // content-info stage is not affected.
        if (hasDownloadRequest(downloadParams.getId())) {
            VGDrmDownloadAsset ottAsset = getOttAsset(downloadParams.getId());
            if (ottAsset != null) {
                // Acts on this single asset through the OTT downloader; pauseAll disables
                // downloading as a whole instead.
                getVGDrmOTTDownloader().pauseAssetDownload(ottAsset);
            }
        }
    }

    /**
     * Resume the download with this AssetId
     *
     * @param downloadParams The details of the Download
     */
    @Override
    public final void resumeDownload(final DownloadParams downloadParams) {
        // Same rule as pauseDownload: only tracked downloads that have a catalog download asset
        // are resumed.
        if (hasDownloadRequest(downloadParams.getId())) {
            VGDrmDownloadAsset ottAsset = getOttAsset(downloadParams.getId());
            if (ottAsset != null) {
                getVGDrmOTTDownloader().resumeAssetDownload(ottAsset);
            }
        }
    }

    /**
     * Cancel the download with this AssetId: its asset leaves the catalog
     *
     * @param downloadParams The details of the Download
     */
    @Override
    public final void cancelDownload(final DownloadParams downloadParams) {
        // Only tracked downloads: the catalog asset is deleted, the wrapper request released and
        // tracking dropped; an id not yet tracked leaves this call with no effect.
        if (hasDownloadRequest(downloadParams.getId())) {
            deleteAssetAndRelease(downloadParams.getId());
        }
    }

    /**
     * Remove the download with this AssetId, as cancelDownload does
     *
     * @param downloadParams The details of the Download
     */
    @Override
    public final void removeDownload(final DownloadParams downloadParams) {
        cancelDownload(downloadParams);
    }

    /**
     * Resume downloads (all downloads)
     */
    @Override
    public final void start() {
        // Same downloader call as resumeAll.
        getVGDrmOTTDownloader().enableDownload();
    }

    /**
     * Pause downloads (all downloads)
     */
    @Override
    public final void stop() {
        // Same downloader call as pauseAll.
        getVGDrmOTTDownloader().disableDownload();
    }

    /**
     * Check whether downloads are enabled in the OTT downloader.
     *
     * @return bool {@code True} = downloading allowed, {@code False} = pause all
     */
    @Override
    public final boolean isRunning() {
        // Always the inverse of isPaused.
        return getVGDrmOTTDownloader().isDownloadEnabled();
    }

    /**
     * Releases resources associated to the sideload. If its DRM request is still pending,
     * the release is deferred until the request completes.
     *
     * @param sideloadParams The representation of the offer.
     */
    @Override
    public final void stopSideload(final SideloadParams sideloadParams) {
        // A pending request has no catalog asset yet, so the params are marked deferred and
        // released once their DRM or content-info step reaches onDownloadSessionAvailable2.
        boolean pending = isPending(sideloadParams);
        if (pending) {
            deferredParams.add(sideloadParams);
        } else if (hasDownloadRequest(sideloadParams.getId())) {
            String.format("cancelSideload(): Params: %s", sideloadParams);
            String id = sideloadParams.getId();
            // Looked up through the tracked record id; when no asset is found the wrapper request
            // and tracking are still released.
            VGDrmAsset asset = findCatalogAsset(id);
            if (asset != null) {
                getVGDrmLocalCatalog().deleteAsset(asset);
            }
            releaseClientRef(id);
        }
    }

    /**
     * Reuses a catalog asset with the same content id that is downloading, queued or paused,
     * otherwise asks the OTT downloader for a new asset.
     */
    private VGDrmDownloadAsset findOrRequestAsset(final DownloadParams downloadParams, final VGDrmDownloadRequest drmDownloadRequest) {
        VGDrmDownloadAsset asset;
        VGDrmAssetList assetList = listCatalogAssets();
        int size = assetList.size();
        for (int i=0;i<size;i++) {
            VGDrmAsset item = assetList.next();
            if (item instanceof VGDrmDownloadAsset && item.getAssetId().equals(downloadParams.getContent())) {
                VGDrmDownloadAsset findAsset = (VGDrmDownloadAsset) item;
                VGDrmDownloadAsset.VGDrmDownloadState downloadState = findAsset.getDownloadState();
                boolean isActive = downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
                if (isActive) {
                    return findAsset;
                }
            }
        }
        //Start asset download
        asset = getVGDrmOTTDownloader().addDownloadAssetRequest(drmDownloadRequest);
        return asset;
    }

    /**
     * Downloading, queued and paused count as active; any other download state does not.
     */
    private static boolean isActiveDownload(VGDrmDownloadAsset asset) {
        VGDrmDownloadAsset.VGDrmDownloadState downloadState = asset.getDownloadState();
        return downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING
                || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED
                || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
    }

    private VGDrmAssetList listCatalogAssets() {
        VGDrmAssetList assetList;
        VGDrmLocalCatalog localCatalog = getVGDrmLocalCatalog();
        // Lists every catalog asset from index 0 up to the catalog's total; null when the factory
        // returns no local catalog.
        if (localCatalog != null) {
            assetList = localCatalog.createList(0, localCatalog.getTotalOfAssets());
        } else {
            assetList = null;
        }
        return assetList;
    }

    private void onDownloadSessionAvailable2(final VGDrmDownloadRequest drmDownloadRequest, final SideloadParams sideloadParams) {
        // Removed from pending first: from here on the params are either released or tracked, and
        // isPending no longer finds them.
        removeParams(pendingParams, sideloadParams.getId());
        // Deferred means stopSideload ran while the request was pending, so no download is started
        // and the wrapper request and tracking are released.
        boolean deferred = isDeferred(sideloadParams.getId());
        if (deferred) {
            removeParams(deferredParams, sideloadParams.getId());
            releaseClientRef(sideloadParams.getId());
        } else {

            // Sideloads reach this point without any earlier registration, so the receiver is
            // registered here for both paths.
            registerReceiver();

            VGDrmDownloadAsset drmDownloadAsset;

            if (sideloadParams instanceof DownloadParams) {
                DownloadParams downloadParams = (DownloadParams) sideloadParams;
                //Check if asset download request has already been issued
                VGDrmAssetList assetList = listCatalogAssets();
                int size = assetList.size();
                VGDrmDownloadAsset active = null;
                // The first catalog entry with the same content id that is downloading, queued or
                // paused is reused, so starting the same content again does not add a second
                // asset.
                for (int i=0;i<size;i++) {
                    VGDrmAsset item = assetList.next();
                    if (item instanceof VGDrmDownloadAsset && item.getAssetId().equals(downloadParams.getContent())) {
                        VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) item;
                        VGDrmDownloadAsset.VGDrmDownloadState downloadState = downloadAsset.getDownloadState();
                        boolean isActive = downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED || downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
                        if (isActive) {
                            active = downloadAsset;
                            break;
                        }
                    }
                }
                // Example: content X paused in the catalog is reused as is; if its only catalog
                // entry is in another state, a new OTT request is added.
                if (active != null) {
                    drmDownloadAsset = active;
                } else {
                    //Start asset download
                    drmDownloadAsset = getVGDrmOTTDownloader().addDownloadAssetRequest(drmDownloadRequest);
                }
            } else {
                //Start asset download
                drmDownloadAsset = getVGDrmHomeNetworkDownloader().addDownloadAssetRequest(drmDownloadRequest);
            }

            String.format("onDownloadSessionAvailable(): Asset: %s", drmDownloadAsset);

            // When no asset came back, the observer gets onDownloadFailed, the wrapper request is
            // released and any tracking for the id is dropped.
            if (drmDownloadAsset == null) {
                abortDownload(sideloadParams.getId(), -1, -1);
            } else {
                //Get downloading asset object
                final CiscoDownloadingAsset downloadingAsset = new CiscoDownloadingAsset(drmDownloadAsset);
                sideloadParams.getId();

                //Add download request
                addDownloadRequest(sideloadParams.getId(), downloadingAsset.getAssetId(), downloadingAsset.getRecordId().longValue());
            }
        }

    }

    /**
     * Only drops the pending and deferred params. No download was tracked yet, so there is nothing
     * to release.
     */
    private void reportFailure(final String clientReferenceId, final int errorClass, final int errorCode) {
        removeParams(pendingParams, clientReferenceId);
        removeParams(deferredParams, clientReferenceId);
        if (observer != null) {
            notifyObserverError(clientReferenceId, errorClass, errorCode);
        }
    }

    private void abortDownload(final String clientReferenceId, final int errorClass, final int errorCode) {
        // Releases the wrapper request, notifies the observer, then drops tracking; the last step
        // may also unregister the receiver and release the references loader.
        drmWrapper.releaseRequest(clientReferenceId);
        notifyObserverError(clientReferenceId, -1, -1);
        removeDownloadRequest(clientReferenceId);
    }

    private void notifyObserverError(final String clientReferenceId, final int errorClass, final int errorCode) {
        if (observer != null) {
            CiscoDownloadErrorMapper.mapErrorCode(errorClass, errorCode);
            observer.onDownloadFailed();
        }
    }

    private void addDownloadRequest(final String clientReferenceId, final String assetId, final long recordId) {
        // If the id is already tracked, HashSet.add keeps the existing entry together with its
        // record id.
        downloadRequests.add(new CiscoDrmDownloader$DownloadRequest(clientReferenceId, assetId, recordId));
    }

    final void removeDownloadRequest(final String clientReferenceId) {
        // Removes every entry with this id; since equality is by id alone there is at most one.
        if (!TextUtils.isEmpty(clientReferenceId)) {
            Iterator<CiscoDrmDownloader$DownloadRequest> i = downloadRequests.iterator();
            while (i.hasNext()) {
                CiscoDrmDownloader$DownloadRequest ref = i.next();
                if (clientReferenceId.equals(ref.getClientReferenceId())) {
                    i.remove();
                }
            }
        }
        // Once no download is tracked and no content-info session is open, the receiver and the
        // references loader are released. This also happens when the id is empty and nothing was
        // removed.
        if (downloadRequests.size() == 0 && sessionParams.isEmpty()) {
            unregisterReceiver();
            drmWrapper.releaseRequest(REFERENCES_LOADER_ID);
        }
    }

    final String findClientReferenceId(final Long recordId) {
        // Linear scan; a null or untracked record id yields null, which makes handleDownloadIntent
        // ignore the broadcast.
        if (recordId != null) {
            for (CiscoDrmDownloader$DownloadRequest request : downloadRequests) {
                if (recordId.equals(request.getRecordId())) {
                    return request.getClientReferenceId();
                }
            }
        }
        return null;
    }

    private VGDrmDownloadAsset getOttAsset(final String clientReferenceId) {
        VGDrmDownloadAsset ottDownloadAsset;
        try {
            VGDrmAsset asset = findCatalogAsset(clientReferenceId);
            // A catalog asset that is not a VGDrmDownloadAsset yields null, so pause and resume
            // skip it.
            ottDownloadAsset = (VGDrmDownloadAsset) asset;
        } catch (ClassCastException e) {
            ottDownloadAsset = null;
            String.format("Could not cast to VGDrmDownloadAsset: %s", e.toString());
        }
        return ottDownloadAsset;
    }

    private VGDrmAsset findCatalogAsset(final String clientReferenceId) {
        final Long recordId = findRecordId(clientReferenceId);
        if (recordId != null) {
            try {
                // A catalog lookup failure is caught and turned into null, which callers treat as
                // no asset.
                return getVGDrmLocalCatalog().getAssetByRecordId(recordId.longValue());
            } catch (VGDrmCatalogException anException) {
                String.format("Asset not found: %s", anException.toString());
            }
        }
        return null;
    }

    private Long findRecordId(final String clientReferenceId) {
        // A null or empty id returns null without scanning.
        if (!TextUtils.isEmpty(clientReferenceId)) {
            Iterator<CiscoDrmDownloader$DownloadRequest> iterator = downloadRequests.iterator();
            while (iterator.hasNext()) {
                CiscoDrmDownloader$DownloadRequest ref = iterator.next();
                if (clientReferenceId.equals(ref.getClientReferenceId())) {
                    return ref.getRecordId();
                }
            }
        }
        return null;
    }

    private boolean hasDownloadRequest(final String clientReferenceId) {
        Long recordId = findRecordId(clientReferenceId);
        // An id counts as tracked only after addDownloadRequest or the catalog restore stored a
        // record id for it.
        return recordId != null;
    }

    final SideloadParams findSideloadParams(final String clientReferenceId) {
        SideloadParams sideloadParams = null;
        // Reads only the pending list; params that are only in the deferred list are not found
        // here.
        int index = indexOfParams(pendingParams, clientReferenceId);
        if (index >= 0) {
            sideloadParams = pendingParams.get(index);
        }
        return sideloadParams;
    }

    private boolean isPending(final SideloadParams sideloadParams) {
        return findSideloadParams(sideloadParams.getId()) != null;
    }

    private boolean isDeferred(final String clientReferenceId) {
        return indexOfParams(deferredParams, clientReferenceId) >= 0;
    }

    private void removeParams(final List<SideloadParams> sideloadParamsList, final String clientReferenceId) {
        // Removes only the last match; an earlier entry with the same id stays in the list.
        int index = indexOfParams(sideloadParamsList, clientReferenceId);
        if (index >= 0) {
            sideloadParamsList.remove(index);
        }
    }

    private static int indexOfParams(final List<SideloadParams> sideloadParamsList, final String clientReferenceId) {
        int result = -1;
        // Scans from the end, so the most recently queued params with this id win: in [a, b, a]
        // the index for a is 2.
        for (int i = sideloadParamsList.size() - 1; i >= 0; i--) {
            if (clientReferenceId.equals(sideloadParamsList.get(i).getId())) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void deleteAssetAndRelease(final String clientReferenceId) {
        // Shared by cancelDownload and cancelAll; a missing catalog asset still lets the request
        // and tracking be released.
        VGDrmAsset asset = findCatalogAsset(clientReferenceId);
        if (asset != null) {
            getVGDrmLocalCatalog().deleteAsset(asset);
        }
        releaseClientRef(clientReferenceId);
    }

    private void releaseClientRef(final String clientReferenceId) {
        // Wrapper request first, then tracking; removeDownloadRequest may also unregister the
        // receiver and release the references loader.
        drmWrapper.releaseRequest(clientReferenceId);
        removeDownloadRequest(clientReferenceId);
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = createIntentFilter();
            LocalBroadcastManager.getInstance(appContext).registerReceiver(getReceiver(), intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getReceiver());
            receiverRegistered = false;
        }
    }

    private static IntentFilter createIntentFilter() {
        // LocalBroadcastManager delivers an intent only if every category it carries is listed
        // here, so notifications carrying any other category are not received.
        IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        return intentFilter;
    }

    private BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // Progress and state-change categories go to the download handler, the
                    // content-info and viewing-session categories to the content-info handler;
                    // other actions are ignored.
                    if ("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION".equals(intent.getAction())) {
                        if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS") || intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE")) {
                            handleDownloadIntent(intent);
                        } else if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION")
                                || intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION")) {
                            handleContentInfoIntent(intent);
                        }
                    }
                }
            };
        }
        return receiver;
    }

    private void handleContentInfoIntent(final Intent intent) {
        VGDrmStatus status = (VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj");
        String.format("handleContentInfoIntent: VGDrmStatus = %s", status);
        // Only this status (content-info category) leads on to the download request. A failing
        // content-info session arrives in the viewing-session category and is reported as failed.
        if (status.getStatusCode() == 1031798932) {
            VGDrmContentInfoSession session = (VGDrmContentInfoSession) intent.getSerializableExtra("contentInfoSessionObject");

            String.format("handleContentInfoIntent: VGDrmContentInfoSession = %s", session);

            DownloadParams downloadParams = findParamsForSession(session);

            if (downloadParams != null) {

                VGDrmContentInfo info = session.getContentInfo();
                if (info != null) {

                    // Metadata is filled in place on the pending params, so
                    // openOttNetworkDownloadSession below reads the updated bitrate and track
                    // lists.
                    DownloadMetadata metadata = downloadParams.getMetadata();

                    // bit rate
                    int bestBitrate = getBestBitrate(info, downloadParams.getContentBitrate());
                    // Zero means the content info had no streams, so the requested bitrate is
                    // kept.
                    if (bestBitrate > 0) {
                        downloadParams.setContentBitrate(bestBitrate);
                        metadata.setContentBitrate(bestBitrate);
                    }

                    // audio
                    VGDrmAudioInfo[] audioInfo = info.getAudioInfo();
                    if (audioInfo != null) {
                        List<String> audioNames = getAudioNames(audioInfo);
                        metadata.setAudioTracks(audioNames);
                    }

                    // subtitles
                    VGDrmSubtitleInfo[] subtitleInfo = info.getSubtitleInfo();
                    if (subtitleInfo != null) {
                        List<String> subtitleNames = getSubtitleNames(subtitleInfo);
                        metadata.setSubtitleTracks(subtitleNames);
                    }

                }

                // stop and forget the finished session before the download is requested
                stopSession(session);
                // open the actual download session with relevant ContentInfo
                openOttNetworkDownloadSession(downloadParams);

            } else {
                String.format("Could not find DownloadParams for VGDrmContentInfoSession %s", session);
                // If the session is tracked but its params are no longer pending, this stops it
                // and drops its mapping.
                stopSession(session);
            }

        } else {
            // a failing content-info session reports in the viewing-session category
            Object extra = intent.getSerializableExtra("viewingSessionObject");
            VGDrmContentInfoSession session = extra instanceof VGDrmContentInfoSession ? (VGDrmContentInfoSession) extra : null;
            // Read before stopSession, which removes the mapping this lookup relies on.
            String clientReferenceId = findClientReferenceId(session);
            stopSession(session);
            // An extra of another type or an untracked session yields a null id, and nothing is
            // released or reported.
            if (clientReferenceId != null) {
                drmWrapper.releaseRequest(clientReferenceId);
                reportFailure(clientReferenceId, -1, -1);
                // No asset was tracked for this id; the call runs the cleanup check now that the
                // session has left sessionParams.
                removeDownloadRequest(clientReferenceId);
            }
        }
    }

    private static List<String> getAudioNames(final VGDrmAudioInfo[] audioInfo) {
        List<String> audioNames = new ArrayList<>();
        // Names are copied in stream order; an empty array gives an empty list, which still
        // replaces the metadata's audio tracks.
        for (VGDrmAudioInfo aInfo : audioInfo) {
            audioNames.add(aInfo.getName());
        }
        return audioNames;
    }

    private static List<String> getSubtitleNames(final VGDrmSubtitleInfo[] subtitleInfo) {
        List<String> subtitleNames = new ArrayList<>();
        // Same as getAudioNames, for subtitle streams.
        for (VGDrmSubtitleInfo sInfo : subtitleInfo) {
            subtitleNames.add(sInfo.getName());
        }
        return subtitleNames;
    }

    private DownloadParams findParamsForSession(final VGDrmContentInfoSession session) {
        DownloadParams downloadParams = null;
        String clientReferenceId = findClientReferenceId(session);
        if (clientReferenceId != null) {
            SideloadParams sideloadParams = findSideloadParams(clientReferenceId);
            // Sessions are mapped only by openContentInfoSession, which is given DownloadParams.
            downloadParams = (DownloadParams) sideloadParams;
        }
        return downloadParams;
    }

    /**
     * The client reference id of a tracked content-info session, or null when it is not tracked.
     */
    private String findClientReferenceId(final VGDrmContentInfoSession session) {
        if (session != null) {
            // Keys are matched with equals; a session not in the map gives null.
            for (VGDrmContentInfoSession sess : sessionParams.keySet()) {
                if (sess.equals(session)) {
                    return sessionParams.get(sess);
                }
            }
        }
        return null;
    }

    private void stopSession(final VGDrmContentInfoSession session) {
        if (session != null) {
            Iterator<VGDrmContentInfoSession> iter = sessionParams.keySet().iterator();
            while (iter.hasNext()) {
                VGDrmContentInfoSession sess = iter.next();
                if (sess.equals(session)) {
                    // Each matching session is stopped and removed through the iterator, which
                    // keeps the key-set iteration valid.
                    sess.stop();
                    iter.remove();
                }
            }
        }
    }

    /**
     * Picks the stream bitrate closest to the requested content bitrate.
     *
     * @param info              info
     * @param contentBitRate    contentBitRate
     * @return Int - bitrate, or 0 if there are no streams
     */
    private static int getBestBitrate(final VGDrmContentInfo info, final int contentBitRate) {
        String.format("Getting the best bitrate for content bitrate %s", contentBitRate);

        int bestBitrate = 0;
        if (info != null) {
            VGDrmStreamInfo[] streamInfo = info.getStreamInfo();
            if (streamInfo != null && streamInfo.length > 0) {
                // Starts from the first stream. Example: streams 1000, 3000 and 5000 with 3500
                // requested give differences 2500, 500 and 1500, so 3000 wins; ties keep the
                // earlier stream because the test is strict.
                bestBitrate = streamInfo[0].getBitrate();
                for (VGDrmStreamInfo sInfo : streamInfo) {
                    int bitrate = sInfo.getBitrate();
                    int currentDiff = Math.abs(bitrate - contentBitRate);
                    int bestDiff = Math.abs(bestBitrate - contentBitRate);
                    if (currentDiff < bestDiff) {
                        bestBitrate = bitrate;
                    }
                }
            }
        }

        String.format("The best bitrate is %s", bestBitrate);
        return bestBitrate;
    }

    private void handleDownloadIntent(final Intent intent) {
        VGDrmDownloadAsset vGDrmDownloadAsset = (VGDrmDownloadAsset) intent.getSerializableExtra("downloadAssetObj");
        CiscoDownloadingAsset downloadingAsset = new CiscoDownloadingAsset(vGDrmDownloadAsset);

        // The record id is the only link from a broadcast to a client reference id; untracked
        // assets produce no callbacks.
        String clientReferenceId = findClientReferenceId(downloadingAsset.getRecordId());
        String.format("clientReferenceId:%s, recordId:%s", clientReferenceId, downloadingAsset.getRecordId());

        if (clientReferenceId != null) {
            if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS")) {
                handleProgress(intent, downloadingAsset, clientReferenceId);
            } else if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE")) {
                handleStateChange(intent, downloadingAsset, clientReferenceId);
            }
        }
    }

    private void handleStateChange(final Intent intent, final CiscoDownloadingAsset downloadingAsset, final String clientReferenceId) {
        // A missing state extra falls back to the queued state value before mapping.
        SideloadState downloadState = CiscoDownloadStateMapper.mapStateValue(intent.getIntExtra("downloadState", VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED.getValue()));
        String.format("handleStateChangeIntent(%s, SideloadState: %s)", downloadingAsset.getRecordId(), downloadingAsset.getSideloadState());

        if (observer != null) {
            // Only DOWNLOADING, COMPLETED, FAILED and BOOKING_FAILED reach the observer; every
            // other mapped state notifies nothing.
            if (downloadState == SideloadState.DOWNLOADING) {
                observer.onDownloadStarted();
            }
            if (downloadState == SideloadState.COMPLETED) {
                String.format("DOWNLOAD COMPLETE for clientRef:%sassetId:%s", clientReferenceId, downloadingAsset.getAssetId());
                observer.onDownloadCompleted();
            }
            if (downloadState == SideloadState.FAILED || downloadState == SideloadState.BOOKING_FAILED) {
                CiscoDownloadErrorMapper.mapErrorCode(downloadingAsset.getErrorCode(), downloadingAsset.getDownloadFailurePayload());
                downloadingAsset.getErrorCode();
                downloadingAsset.getDownloadFailurePayload();
                observer.onDownloadFailed();
            }
        }

        // Terminal states end tracking even without an observer: the wrapper request is released
        // and removeDownloadRequest may unregister the receiver.
        if (downloadState == SideloadState.FAILED || downloadState == SideloadState.BOOKING_FAILED || downloadState == SideloadState.COMPLETED) {
            // Looked up again before removal, so this matches clientReferenceId.
            String clientRef = findClientReferenceId(downloadingAsset.getRecordId());
            drmWrapper.releaseRequest(clientRef);
            String.format("Download end state %s", downloadState);
            removeDownloadRequest(clientReferenceId);
        }
    }

    private void handleProgress(final Intent intent, final CiscoDownloadingAsset downloadingAsset, final String clientReferenceId) {
        long availableMillisec = intent.getLongExtra("availableMilliSec", 0L);
        long durationMillisec = intent.getLongExtra("duration", 0L);

        long availableKBytes = intent.getLongExtra("availableKBytes", 0L);
        long totalKBytes = intent.getLongExtra("size", 0L);

        float progress = 0;
        // Example: 45000 of 120000 ms gives 4500000 / 120000 = 37 by long division, stored as
        // 37.0; a zero duration leaves 0.
        if (durationMillisec != 0) {
            progress = (int) ((long) 100 * availableMillisec / durationMillisec);
        }
        // These values go onto the wrapper object that handleDownloadIntent built for this one
        // broadcast.
        downloadingAsset.setDownloadedKBytes(availableKBytes);
        downloadingAsset.setTotalKBytes(totalKBytes);
        downloadingAsset.setAvailableMilliSec(availableMillisec);
        downloadingAsset.setAvailableKBytes(availableKBytes);

        String progressMessage = "onReceive Progress (" + downloadingAsset.getRecordId() + "," + availableKBytes + "," + totalKBytes + "," + availableMillisec + "," + durationMillisec + ")";
        progressMessage += " progress " + progress;

        // Stored only when it changes; the observer below is notified on every progress broadcast
        // either way.
        if (progress != lastProgress) {
            lastProgress = progress;
        }
        if (observer != null) {
            observer.onDownloadProgress();
        }
    }

    /**
     * Called when a DRM client request completes. A null reference object belongs to the
     * references loader and restores unfinished downloads from the local catalog.
     *
     * @param referenceObject referenceObject
     */
    @Override
    public final void onRequestComplete(final Object referenceObject) {
        if (referenceObject == null) {
            VGDrmAssetList assetList = listCatalogAssets();
            if (assetList != null && assetList.size() > 0) {
                VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) assetList.next();
                while (downloadAsset != null) {
                    SideloadState downloadState = CiscoDownloadStateMapper.mapState(downloadAsset.getDownloadState());
                    // The client reference id comes from the metadata property written by
                    // openOttNetworkDownloadSession; only transient or paused assets are tracked
                    // again.
                    if (downloadState.isTransientState() || SideloadState.isPaused(downloadState)) {
                        addDownloadRequest(downloadAsset.getCustomMetadataByPropertyName(CLIENT_REFERENCE_ID), downloadAsset.getAssetId(), downloadAsset.getRecordId());
                    }
                    downloadAsset = (VGDrmDownloadAsset) assetList.next();
                }
            }

            // With downloads restored, the receiver is registered so their broadcasts are handled;
            // otherwise the loader request is released at once.
            if (!downloadRequests.isEmpty()) {
                registerReceiver();
            } else {
                drmWrapper.releaseRequest(REFERENCES_LOADER_ID);
            }
        } else {

            // get a reference to the DownloadParams
            SideloadParams sideloadParams = (SideloadParams) referenceObject;

            String.format("onDrmReady: sideloadParams = %s", sideloadParams);

            // Anything other than DownloadParams is a home-network sideload and skips the
            // content-info step.
            if (!(sideloadParams instanceof DownloadParams)) {
                openHomeNetworkDownloadSession(sideloadParams);
            } else {
                // fetch the content info first; the download is requested once it arrives
                openContentInfoSession((DownloadParams) sideloadParams);
            }
        }
    }

    /**
     * Same catalog restore as the null branch of onRequestComplete, without registering the
     * receiver or releasing the loader.
     */
    private void restoreDownloads() {
        VGDrmAssetList assetList = listCatalogAssets();
        if (assetList != null && assetList.size() > 0) {
            VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) assetList.next();
            while (downloadAsset != null) {
                SideloadState downloadState = CiscoDownloadStateMapper.mapState(downloadAsset.getDownloadState());
                if (downloadState.isTransientState() || SideloadState.isPaused(downloadState)) {
                    addDownloadRequest(downloadAsset.getCustomMetadataByPropertyName(CLIENT_REFERENCE_ID), downloadAsset.getAssetId(), downloadAsset.getRecordId());
                }
                downloadAsset = (VGDrmDownloadAsset) assetList.next();
            }
        }
    }

    /**
     * Called when a DRM client request fails; drops the params from the pending list.
     *
     * @param requestReference   requestReference
     * @param drmErrorState      drmErrorState
     * @param errorClass         errorClass
     * @param responseErrorPhase responseErrorPhase
     */
    @Override
    public final void onDrmError(final Object requestReference, final CiscoDrmWrapper.DRMErrorState drmErrorState, final int errorClass, final int responseErrorPhase) {
        SideloadParams sideloadParams = (SideloadParams) requestReference;

        String.format("onDrmInitializeError: sideloadParams = %s", sideloadParams);

        // Without params or an id nothing is done; otherwise the params leave the pending and
        // deferred lists and the observer hears of the failure.
        if (sideloadParams != null && sideloadParams.getId() != null) {
            String clientReferenceId = sideloadParams.getId();
            reportFailure(clientReferenceId, errorClass, responseErrorPhase);
        }
    }

    /**
     * True for a non-null reference object that is not a download.
     *
     * @param referenceObject referenceObject
     * @return boolean
     */
    @Override
    public final boolean isRequestPending(final Object referenceObject) {
        return referenceObject != null && !(referenceObject instanceof DownloadParams);
    }

    /**
     * Pause downloads (all downloads); resumeAll continues them.
     */
    @Override
    public final void pauseAll() {
        getVGDrmOTTDownloader().disableDownload();
    }

    /**
     * Whether downloads are paused (all downloads).
     *
     * @return boolean
     */
    @Override
    public final boolean isPaused() {
        // True exactly when isRunning is false.
        return !getVGDrmOTTDownloader().isDownloadEnabled();
    }

    /**
     * Resume downloads (all downloads).
     */
    @Override
    public final void resumeAll() {
        getVGDrmOTTDownloader().enableDownload();
    }

    /**
     * Cancel every tracked download: their assets leave the catalog.
     */
    @Override
    public final void cancelAll() {
        // Iterates a copy because deleteAssetAndRelease removes entries from downloadRequests, and
        // changing the set while iterating it directly would throw
        // ConcurrentModificationException.
        for (CiscoDrmDownloader$DownloadRequest request : new ArrayList<>(downloadRequests)) {
            deleteAssetAndRelease(request.getClientReferenceId());
        }
    }

    private void openOttNetworkDownloadSession(final DownloadParams downloadParams) {

        String.format("openOttNetworkDownloadSession(): requesting download for:%s", downloadParams);

        VGDrmOTTDownloadRequest request = newOttRequest();
        //Set Url
        request.setUrl(downloadParams.getUrl());
        request.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        //Set AssetId
        request.setAssetId(downloadParams.getContent());
        //Optional Content Bit Rate
        if (downloadParams.getContentBitrate() > 0) {
            request.setContentBitrate(downloadParams.getContentBitrate());
        }

        // A token selects DRM protection with that token and a fixed offer packet; without a token
        // the protection type is none.
        if (downloadParams.hasToken()) {
            //DRM Fields
            request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);
            request.setDrmToken(downloadParams.getToken());
            request.setDrmOfferPacket("00");
        } else {
            request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
        }

        //Optional Audio/Subtitle info
        DownloadMetadata metadata = downloadParams.getMetadata();
        // Each track name becomes one stream-info entry; null or empty lists leave the request
        // without audio or subtitle info.
        if (metadata != null) {
            List<String> audioTracks = metadata.getAudioTracks();
            if (audioTracks != null && !audioTracks.isEmpty()) {
                OttDownloadStreamInfo[] audioInfo = new OttDownloadStreamInfo[audioTracks.size()];
                for (int i = 0; i < audioTracks.size(); i++) {
                    audioInfo[i] = new OttDownloadStreamInfo(audioTracks.get(i));
                }
                request.setAudioInfo(audioInfo);
            }

            List<String> subtitleTracks = metadata.getSubtitleTracks();
            if (subtitleTracks != null && !subtitleTracks.isEmpty()) {
                OttDownloadStreamInfo[] subtitleInfo = new OttDownloadStreamInfo[subtitleTracks.size()];
                for (int i = 0; i < subtitleTracks.size(); i++) {
                    subtitleInfo[i] = new OttDownloadStreamInfo(subtitleTracks.get(i));
                }
                request.setSubtitleInfo(subtitleInfo);
            }
        }

        // The unique key has to parse as a JSON object or Gson throws. Example: key {"k":1} and id
        // r7 give metadata {"k":1,"clientReferenceId":"r7"}.
        JsonObject uniqueKeyObject = JsonParser.parseString(downloadParams.getUniqueKey()).getAsJsonObject();
        // the client reference id is kept in the asset metadata so downloads can be restored later
        uniqueKeyObject.addProperty(CLIENT_REFERENCE_ID, downloadParams.getId());

        request.setMetadata(uniqueKeyObject.toString());

        // Hands over to the shared path that removes the params from pending and creates or reuses
        // the catalog asset.
        onDownloadSessionAvailable2(request, downloadParams);

    }

    /**
     * Builds the audio stream-info array the same way openOttNetworkDownloadSession does inline.
     */
    private static void addAudioInfo(final VGDrmOTTDownloadRequest request, final List<String> audioTracks) {
        if (audioTracks != null && !audioTracks.isEmpty()) {
            OttDownloadStreamInfo[] audioInfo = new OttDownloadStreamInfo[audioTracks.size()];
            for (int i = 0; i < audioTracks.size(); i++) {
                audioInfo[i] = new OttDownloadStreamInfo(audioTracks.get(i));
            }
            request.setAudioInfo(audioInfo);
        }
    }

    /**
     * Builds the subtitle stream-info array the same way openOttNetworkDownloadSession does
     * inline.
     */
    private static void addSubtitleInfo(final VGDrmOTTDownloadRequest request, final List<String> subtitleTracks) {
        if (subtitleTracks != null && !subtitleTracks.isEmpty()) {
            OttDownloadStreamInfo[] subtitleInfo = new OttDownloadStreamInfo[subtitleTracks.size()];
            for (int i = 0; i < subtitleTracks.size(); i++) {
                subtitleInfo[i] = new OttDownloadStreamInfo(subtitleTracks.get(i));
            }
            request.setSubtitleInfo(subtitleInfo);
        }
    }

    private void openHomeNetworkDownloadSession(final SideloadParams sideloadParams){

        String.format("openHomeNetworkDownloadSession(): requesting sideload for:%s", sideloadParams);

        VGDrmHomeNetworkDownloadRequest downloadRequest = newHomeNetworkRequest();
        //Set Url
        downloadRequest.setUrl(sideloadParams.getUrl());
        downloadRequest.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        //Content Bit Rate for Home Network
        downloadRequest.setContentBitrate(sideloadParams.getContentBitrate());
        // Always DRM-protected here, whereas OTT requests depend on whether a token is present.
        downloadRequest.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM);

        // Unlike OTT requests, this metadata carries no client reference id.
        downloadRequest.setMetadata("{\"identifier\":\"test 1\"}");
        // The secure session is attached only when the wrapper has one.
        if (drmWrapper.getSecureSession() != null) {
            downloadRequest.setSecureSession(drmWrapper.getSecureSession());
        }

        onDownloadSessionAvailable2(downloadRequest, sideloadParams);
    }

    private static VGDrmOTTDownloadRequest newOttRequest() {
        return VGDrmFactory.getInstance().createVGDrmOTTDownloadRequest();
    }

    private static VGDrmHomeNetworkDownloadRequest newHomeNetworkRequest() {
        return VGDrmFactory.getInstance().createVGDrmHomeNetworkDownloadRequest();
    }

    /**
     * The factory's downloaders and catalog are fetched on each call; none are cached in this
     * class.
     */
    private static VGDrmOTTDownloader getVGDrmOTTDownloader() {
        return VGDrmFactory.getInstance().getVGDrmOTTDownloader();
    }

    private static VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader() {
        return VGDrmFactory.getInstance().getVGDrmHomeNetworkDownloader();
    }

    private static VGDrmLocalCatalog getVGDrmLocalCatalog() {
        return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
    }

    private static VGDrmContentInfoRequest newContentInfoRequest() {
        return VGDrmFactory.getInstance().createVGDrmContentInfoRequest();
    }

    private static VGDrmContentInfoSession newContentInfoSession() {
        return VGDrmFactory.getInstance().createVGDrmContentInfoSession();
    }

}
