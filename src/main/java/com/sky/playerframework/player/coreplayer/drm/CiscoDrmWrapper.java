/*
 * Runs a single process-wide DRM controller through a state machine that goes from INACTIVE
 * through initialization and device activation to an optional secure session, handing queued
 * client requests back as each stage is reached. submitRequest completes a request at once when
 * the current state can serve it. Otherwise it queues the request and calls advanceState, which
 * starts the next step for that state. Results arrive on their own: local broadcasts report
 * service binding and secure-session status, the controller reports activation, and the
 * activation-data provider answers through callbacks, and each feeds back into setDrmState and
 * advanceState. Errors fail every queued request, and releasing the last active request id shuts
 * the DRM down.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmInitializationException;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationData;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationDataListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationDataProvider;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;
import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The instance acts as its own service connection, activation listener and activation-data
 * listener: it passes itself to bindVGDrmService, setOnActivationListener and
 * canProvideActivationData.
 */
public class CiscoDrmWrapper implements ServiceConnection, VGDrmOnActivationListener, DrmActivationDataListener {

    /**
     * Action, category and extra of the local broadcast that setDrmState sends on every state
     * change; the extra holds a CiscoDrmState built from the new state and its two status codes.
     */
    static final String ACTION_DRM_NOTIFICATION = "com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION";
    static final String CATEGORY_DRM_STATE_CHANGE = "com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE";
    static final String EXTRA_DRM_STATE = "com.welravel.nexplayerdrm.drm.extra.CISCO_DRM_EXTRA_DRM_STATE";
    /**
     * Used when the service-binding broadcast has no serviceInitStatus extra; because it is not 0,
     * the extended status from the intent is kept rather than forced to 0.
     */
    static final int DEFAULT_STATUS = 1;
    /**
     * Passed wherever no status applies. handleTokenStatus also accepts it as a success code, so
     * advanceState(UNSET_CODE) still moves on from INITIALIZED.
     */
    private static final int UNSET_CODE = -1;

    /**
     * References of submitted requests that are still held, used both to drop duplicate
     * submissions and as a reference count: when the last one is released the DRM is shut down.
     */
    private Set<String> activeRequestIds;

    /**
     * Requests waiting for a later state, kept in submission order; each is removed once it is
     * completed or failed.
     */
    private List<CiscoDrmClientRequest> pendingRequests;

    /**
     * Stops registerReceiver from registering the same receiver twice.
     */
    private boolean receiverRegistered;

    private BroadcastReceiver receiver;

    private final Context appContext;

    /**
     * Handler on whose thread scheduleInitialization posts the delayed initializeDrm call.
     */
    private Handler mHandler;

    private DrmActivationDataProvider activationDataProvider;

    /**
     * Reset to NO_ERROR on every state change and set by handleErrorState after its error
     * transition.
     */
    private CiscoDrmWrapper.DRMErrorState errorState = CiscoDrmWrapper.DRMErrorState.NO_ERROR;
    /**
     * Supplies the secure-session peer: getSessionId is used as the peer IP and getSessionTimeout
     * as the peer port.
     */
    private DrmSecureSessionDetails secureSessionDetails;
    /**
     * The session opened by startSecureSession; status broadcasts for any other session object are
     * ignored.
     */
    VGDrmSecureSession secureSession;

    private static final long POST_DELAY_MS = 200L;

    private DrmConfig drmConfig;
    private static CiscoDrmWrapper INSTANCE;
    CiscoDrmWrapper.DRMState state;
    /**
     * Assigned anew by each initializeDrm call; methods that read it directly need initialization
     * to have run first.
     */
    VGDrmController controller;
    private boolean serviceBound;
    /**
     * Count of secure-session retries since the last final outcome, checked against maxRetries in
     * handleSecureSessionIntent.
     */
    int retryCount;
    int maxRetries;

    /**
     * Keeps only the application context, so the singleton does not hold on to a shorter-lived
     * context passed in by the caller.
     */
    private CiscoDrmWrapper(Context context, Handler handler) {
        appContext = context.getApplicationContext();
        pendingRequests = new ArrayList<>();
        state = CiscoDrmWrapper.DRMState.INACTIVE;
        activeRequestIds = new HashSet<>();
        mHandler = handler;
    }

     /**
      * The first call fixes the context and creates the Handler, which binds to the Looper of the
      * calling thread; later calls ignore their argument.
      */
     static CiscoDrmWrapper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CiscoDrmWrapper(context, new Handler());
        }
        return INSTANCE;
    }

    /**
     * When activated, deactivates the device and falls back to INITIALIZED. In INITIALIZED or
     * ACTIVATING nothing happens. INACTIVE and INITIALIZING throw.
     */
    final synchronized void requestDeactivation() {
        if (isActivated()) {
            final CiscoDrmWrapper.DRMState progressingState = CiscoDrmWrapper.DRMState.INITIALIZED;

            try {
                controller.deactivateDevice();
            } catch (final VGDrmBaseException e) {
                // Only the error code -32505348 drops the state to INACTIVE; any other library
                // exception falls through to INITIALIZED as if the deactivation had succeeded.
                if (!(e.getErrorCode() != -32505348)) {
                    setDrmState(CiscoDrmWrapper.DRMState.INACTIVE, UNSET_CODE, UNSET_CODE);
                    return;
                }
            }

            // Moving to INITIALIZED releases the queued requests that need neither an open session
            // nor a pending request.
            setDrmState(progressingState, UNSET_CODE, UNSET_CODE);
        } else if (!isInitializedOrActivated()) {
            throw new RuntimeException("DRM must be Initialized before requesting deactivation");
        }
    }

    /**
     * Also asks the controller directly, so a device already activated on the library side counts
     * as activated even while the state is behind.
     */
    private boolean isActivated() {
        return state.equals(CiscoDrmWrapper.DRMState.ACTIVATED)
                || state.equals(CiscoDrmWrapper.DRMState.ACTIVATING_SECURE)
                || state.equals(CiscoDrmWrapper.DRMState.ACTIVATED_SECURE)
                || controller.isDeviceActivated();
    }

    private boolean isInitializedOrActivated() {
        return state.equals(CiscoDrmWrapper.DRMState.INITIALIZED)
                || state.equals(CiscoDrmWrapper.DRMState.ACTIVATING)
                || isActivated();
    }

    /**
     * A reference already in activeRequestIds is ignored completely. A new one is recorded before
     * the state check, so requests served at once still count toward the shutdown reference count
     * until releaseRequest is called.
     */
    public final synchronized void submitRequest(CiscoDrmClientRequest request) {
        final String requestReference = request.getRequestReference();

        if (!activeRequestIds.contains(requestReference)) {
            addRequestId(request.getRequestReference());
            if (canProcessRequest(request)) {
                request.getRequestClient().onRequestComplete(request.getRequestData());
            } else {
                pendingRequests.add(request);
                // Kicks the state machine. In INITIALIZED this reaches handleTokenStatus(-1),
                // which treats -1 as success and continues toward activation.
                advanceState(UNSET_CODE);
            }
        }
    }

    /**
     * Setting the current state again does nothing, so neither release nor broadcast repeats.
     * Queued requests are released before the broadcast, so listeners see the state only after
     * matching clients were completed.
     */
    private void setDrmState(final CiscoDrmWrapper.DRMState drmState, int status, int extendedStatus) {
        if (!drmState.equals(state)) {
            state = drmState;
            errorState = CiscoDrmWrapper.DRMErrorState.NO_ERROR;
            if (CiscoDrmWrapper.DRMState.INITIALIZED.equals(state)) {
                releaseInitializedRequests();
            } else if (CiscoDrmWrapper.DRMState.ACTIVATED.equals(state)) {
                releaseActivatedRequests();
            } else if (CiscoDrmWrapper.DRMState.ACTIVATED_SECURE.equals(state)) {
                releaseSecureRequests();
            }
            broadcastStateChange(drmState, status, extendedStatus);
        }
    }


    /**
     * sendBroadcastSync delivers to registered local receivers on the calling thread before
     * returning, so they run while this method still holds the wrapper's lock.
     */
    private void broadcastStateChange(final CiscoDrmWrapper.DRMState state, final int status, int extendedStatus) {
        Intent intent = new Intent(ACTION_DRM_NOTIFICATION);
        intent.addCategory(CATEGORY_DRM_STATE_CHANGE);
        final CiscoDrmState ciscoState = new CiscoDrmState(state, status, extendedStatus);
        intent.putExtra(EXTRA_DRM_STATE, ciscoState);
        getLocalBroadcastManager().sendBroadcastSync(intent);
    }

    private LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(appContext);
    }

    /**
     * Returns false, and changes nothing, when the error does not belong to the current stage.
     * Otherwise it steps the state back, records the error and fails every queued request.
     */
    private boolean handleErrorState(final CiscoDrmWrapper.DRMErrorState drmErrorState, int errorStatus, int extendedErrorStatus) {
        boolean canHandleRequest = canHandleErrorState(drmErrorState);
        if (canHandleRequest) {
            applyErrorTransition(drmErrorState);
            // Set after applyErrorTransition because setDrmState resets errorState to NO_ERROR.
            errorState = drmErrorState;
            String.format(
                    "handleInitialisationError state: %s, errorStatus: %d, extendedErrorStatus: %d",
                    drmErrorState,
                    errorStatus,
                    extendedErrorStatus);
            // Queued requests are failed after the transition, so any request the fallback state
            // can serve has already been completed by setDrmState and is not failed.
            handleErrorStateForPendingRequests(drmErrorState, errorStatus, extendedErrorStatus);
        }
        return canHandleRequest;
    }

    /**
     * Ties each error to the stage that can raise it, so late callbacks from an earlier stage are
     * dropped.
     */
    private boolean canHandleErrorState(final CiscoDrmWrapper.DRMErrorState drmErrorState) {
        boolean canHandleRequest = false;
        switch (drmErrorState) {
            case INITIALIZATION_ERROR:
                canHandleRequest = state == CiscoDrmWrapper.DRMState.INITIALIZING;
                break;
            case TOKEN_ERROR:
            case ACTIVATION_ERROR:
                canHandleRequest = state == CiscoDrmWrapper.DRMState.ACTIVATING;
                break;
            case PROXIMITY_ERROR:
            case SECURE_SESSION_ERROR:
                canHandleRequest = state == CiscoDrmWrapper.DRMState.ACTIVATING_SECURE
                        || state == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE;
                break;
            default:
                break;
        }
        return canHandleRequest;
    }

    /**
     * Steps back one stage: an initialization error goes to INACTIVE, token and activation errors
     * go to INITIALIZED, and secure-session and proximity errors go to ACTIVATED.
     */
    private void applyErrorTransition(final CiscoDrmWrapper.DRMErrorState drmErrorState) {
        switch (drmErrorState) {
            case INITIALIZATION_ERROR:
                setDrmState(CiscoDrmWrapper.DRMState.INACTIVE, UNSET_CODE, UNSET_CODE);
                break;
            case TOKEN_ERROR:
            case ACTIVATION_ERROR:
                setDrmState(CiscoDrmWrapper.DRMState.INITIALIZED, UNSET_CODE, UNSET_CODE);
                break;
            case PROXIMITY_ERROR:
            case SECURE_SESSION_ERROR:
                setDrmState(CiscoDrmWrapper.DRMState.ACTIVATED, UNSET_CODE, UNSET_CODE);
                break;
            default:
                break;
        }
    }
    /**
     * Takes at most one step for the current state; the transient states INITIALIZING, ACTIVATING
     * and ACTIVATING_SECURE wait for their callbacks instead.
     */
    final void advanceState(int status) {
        String.format("DRM Init:%s, state:%s", isInErrorOrInactive(), state);

        switch (state) {
            case INACTIVE:
                // The receiver is registered before initializeDrm binds the service, so the
                // binding-status broadcast that completes initialization is not missed.
                registerReceiver();
                if (hasPendingRequests()) {
                    initializeDrm();
                }
                break;
            case INITIALIZED:
                if (hasDrmAvailableRequest()) {
                    handleTokenStatus(status);
                }
                break;
            case ACTIVATED:
                if (hasSecureReadyRequest()) {
                    startSecureSession();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enters INITIALIZING, builds a fresh configured controller and binds the service. Success is
     * reported later by the service-binding broadcast handled in handleServiceInitIntent. A
     * synchronous failure ends in INACTIVE and fails all queued requests.
     */
    final synchronized void initializeDrm() {
        setDrmState(CiscoDrmWrapper.DRMState.INITIALIZING, UNSET_CODE, UNSET_CODE);
        createAndConfigureController();

        try {
            serviceBound = controller.bindVGDrmService(appContext, this);
        } catch (final VGDrmInitializationException | IllegalStateException e) {
            new StringBuilder("DRM initialisation exception: " + e.getMessage());
            handleErrorState(DRMErrorState.INITIALIZATION_ERROR, UNSET_CODE, UNSET_CODE);
        }
    }

    /**
     * Accepts 0, 2114978302 and -1 as success. An already activated device skips straight to
     * ACTIVATED and advances, which can start the secure session. Otherwise it moves to ACTIVATING
     * and asks the provider for a token. Any other status is an initialization error.
     */
    private void handleTokenStatus(final int status) {
        if (status == 0
                || status == 2114978302
                || status == -1) {
            if (isDeviceActivated()) {
                setDrmState(CiscoDrmWrapper.DRMState.ACTIVATED, status, UNSET_CODE);
                advanceState(status);
            } else {
                setDrmState(CiscoDrmWrapper.DRMState.ACTIVATING, UNSET_CODE, UNSET_CODE);
                if (!requestActivationData()) {
                    // Reported while in ACTIVATING, so canHandleErrorState accepts it and the
                    // state falls back to INITIALIZED with status -100.
                    handleTokenError(CustomErrorCode.ERROR_TOKEN_UNAVAILABLE);
                }
            }
        } else {
            handleErrorState(DRMErrorState.INITIALIZATION_ERROR, status, UNSET_CODE);
        }
    }

    private boolean hasPendingRequests() {
        return pendingRequests.size() > 0;
    }

    /**
     * True when any queued request has an open session, meaning activation is needed.
     */
    private boolean hasDrmAvailableRequest() {
        boolean drmAvailable = false;
        for (final CiscoDrmClientRequest request : pendingRequests) {
            if (request.getRequestClient().isSessionOpen()) {
                drmAvailable = true;
                break;
            }
        }
        return drmAvailable;
    }

    private boolean isInErrorOrInactive() {
        return state.equals(DRMState.INACTIVE) || !errorState.equals(DRMErrorState.NO_ERROR);
    }

    private static VGDrmController getVGDrmController() {
        final VGDrmFactory instance = VGDrmFactory.getInstance();
        return instance.getVGDrmController();
    }

    /**
     * Read only when initializeDrm builds the controller, so it must be set before initialization
     * to take effect.
     */
    final void setConfig(DrmConfig drmConfig) {
        this.drmConfig = drmConfig;
    }

    /**
     * An exception from setConfiguration is caught, so initialization goes on without the settings
     * being applied.
     */
    private void createAndConfigureController() {
        controller = getVGDrmController();
        new StringBuilder("DRM version = " + controller.getDrmVersion());
        try {
            final HashMap<String, String> settings =
                    CiscoDrmConfig.buildSettings(appContext, drmConfig);
            controller.setConfiguration(
                    appContext, settings);
        } catch (Exception e) {
            new StringBuilder("Attempted to set config after setup:" + e.getMessage());
        }
    }

    /**
     * Clears the initialization listener and then judges the status. 0 and 2114978302 lead to
     * INITIALIZED and advanceState with the same status, which handleTokenStatus also accepts as
     * success.
     */
    private void onInitializationResult(int status) {
        new StringBuilder("onInitializationResult: status " + status + ", unique device name:" + getUniqueDeviceName());
        controller.setOnInitializationListener(null);
        new StringBuilder("unique device name:" + getUniqueDeviceName());
        if (status == 0 ||
                status == 2114978302) {
            setDrmState(CiscoDrmWrapper.DRMState.INITIALIZED, status, UNSET_CODE);
            advanceState(status);
        } else {
            handleErrorState(DRMErrorState.INITIALIZATION_ERROR, status, UNSET_CODE);
        }
    }

    /**
     * Defers initializeDrm by POST_DELAY_MS on mHandler's thread.
     */
    private void scheduleInitialization() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeDrm();
            }
        }, POST_DELAY_MS);
    }

    final CiscoDrmWrapper.DRMState getState() {
        return state;
    }

    /**
     * Both query the factory's controller rather than the field, so they work before initializeDrm
     * has assigned it.
     */
    final String getDrmVersion() {
        return getVGDrmController().getDrmVersion();
    }

    final boolean isDeviceActivated() {
        return getVGDrmController().isDeviceActivated();
    }

    /**
     * Reads the field, so it needs a prior initializeDrm.
     */
    final String getUniqueDeviceName() {
        return controller.getUniqueDeviceIdentifier();
    }

    /**
     * False when no provider is set or the provider declines. When it returns true, the provider
     * is expected to answer later through onActivationDataReceived or onActivationDataError.
     */
    private boolean requestActivationData() {
        boolean requestMade = false;
        if (activationDataProvider != null) {
            requestMade = activationDataProvider.canProvideActivationData(this);
            new StringBuilder("requestMade = " + requestMade);
        }
        return requestMade;
    }

    /**
     * Order matters. Ids are cleared and the activation listener is detached first, then the
     * session is closed and INACTIVE is broadcast, and only after that are the service unbound and
     * the receiver removed. The broadcast therefore still goes out through the bound setup.
     */
    private void shutdownDrm() {
        activeRequestIds.clear();
        controller.setOnActivationListener(null);
        closeSecureSession();
        setDrmState(DRMState.INACTIVE, UNSET_CODE, UNSET_CODE);

        if (serviceBound) {
            // Unbinds through the factory's controller and only if the bind reported success;
            // serviceBound is cleared either way.
            getVGDrmController().unbindVGDrmService(appContext, this);
        }
        serviceBound = false;
        unregisterReceiver();
        createPurger().purge();
    }

    @NonNull
    private PendingLocalBroadcastsPurger createPurger() {
        return new PendingLocalBroadcastsPurger(appContext);
    }

    /**
     * The data must be a DrmActivationDataImpl, since the cast throws for other types. The
     * listener is set before activateDevice, so the result reaches onActivationResult. A null
     * device id is a token error.
     */
    @Override
    public final synchronized void onActivationDataReceived(DrmActivationData drmActivationData) {
        final String drmToken = drmActivationData.getDrmToken();
        final String drmDeviceId = drmActivationData.getDeviceId();
        final int activationMode = ((DrmActivationDataImpl) drmActivationData).getActivationMode();
        controller.setOnActivationListener(this);
        try {
            if (drmDeviceId != null) {
                final String deviceName = buildDeviceName(drmActivationData);
                final VGDrmController.VGDrmActivationReason activationReason =
                        VGDrmController.VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE;
                final VGDrmController.VGDrmActivationType activationType =
                        VGDrmController.VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL;

                String.format("Calling activate device on VGDrmController, username= %s, token = %s, deviceName = %s",
                        drmToken, drmDeviceId, deviceName);

                controller.activateDevice(
                        activationMode,
                        drmToken,
                        drmDeviceId,
                        activationReason,
                        deviceName,
                        activationType);
            } else {
                handleErrorState(DRMErrorState.TOKEN_ERROR, UNSET_CODE, UNSET_CODE);
            }
        } catch (final VGDrmActivationException e) {
            // An activation exception is handled while in ACTIVATING, so the state falls back to
            // INITIALIZED and queued requests fail.
            handleErrorState(DRMErrorState.ACTIVATION_ERROR, UNSET_CODE, UNSET_CODE);
            new StringBuilder("DRM Activation exception: " + e.getMessage());
        }
    }

    @Override
    public final synchronized void onActivationDataError() {
        // Reports status -101; it only takes effect while ACTIVATING, since canHandleErrorState
        // rejects token errors in other states.
        handleTokenError(CustomErrorCode.ERROR_TOKEN_REFRESH);
    }

    private void handleTokenError(int customErrorCode) {
        handleErrorState(DRMErrorState.TOKEN_ERROR, customErrorCode, UNSET_CODE);
    }

    @Override
    public final synchronized void onActivationDataRequested() {
        requestDeactivation();
    }

    @Override
    public synchronized void onActivationResult(int activationStatus, int extendedStatus) {
        // The listener is removed first, so only one result is handled per activateDevice call.
        controller.setOnActivationListener(null);

        // 0 and -34668532 count as success. ACTIVATED releases requests with an open session and
        // nothing pending, and advanceState then opens the secure session if a pending request
        // needs one.
        if (activationStatus == 0 ||
                activationStatus == -34668532) {
            setDrmState(CiscoDrmWrapper.DRMState.ACTIVATED, activationStatus, extendedStatus);

            advanceState(activationStatus);
        } else {
            handleErrorState(DRMErrorState.ACTIVATION_ERROR, activationStatus, extendedStatus);
        }
    }

    final void setActivationDataProvider(DrmActivationDataProvider dataProvider) {
        this.activationDataProvider = dataProvider;
    }

    private static VGDrmSecureSession createSecureSession() {
        final VGDrmFactory instance = VGDrmFactory.getInstance();
        return instance.createVGDrmSecureSession();
    }

    /**
     * Joins account id and unique device id with no separator: account "A1" and device "X9" give
     * "A1X9". Without an account id only the device id is used.
     */
    private String buildDeviceName(@NonNull DrmActivationData drmActivationData) {
        final String accountId = drmActivationData.getAccountId();
        final String udid = getUniqueDeviceName();
        String deviceName;

        if (accountId != null) {
            deviceName = accountId + udid;
        } else {
            deviceName = udid;
        }
        return deviceName;
    }

    /**
     * The state changes first, so failures raised here find ACTIVATING_SECURE and are accepted as
     * SECURE_SESSION_ERROR, dropping back to ACTIVATED. Any previous session is closed before a
     * new one opens. The outcome arrives as a secure-session status broadcast.
     */
    private void startSecureSession() {
        setDrmState(CiscoDrmWrapper.DRMState.ACTIVATING_SECURE, UNSET_CODE, UNSET_CODE);
        closeSecureSession();
        if (hasSecureSessionDetails()) {
            new StringBuilder("startSecureSession(): boxIP: " + secureSessionDetails.getSessionId() + " port: " + secureSessionDetails.getSessionTimeout());
            secureSession = createSecureSession();

            try {
                secureSession.setPeerIP(secureSessionDetails.getSessionId());
                secureSession.setPeerPort(secureSessionDetails.getSessionTimeout());
                // Opening runs asynchronously; success or failure is reported only through
                // handleSecureSessionIntent.
                secureSession.openAsync();
            } catch (final IllegalStateException | VGDrmSecureSessionException e) {
                handleErrorState(DRMErrorState.SECURE_SESSION_ERROR, UNSET_CODE, UNSET_CODE);
            }
        } else {
            handleErrorState(DRMErrorState.SECURE_SESSION_ERROR, UNSET_CODE, UNSET_CODE);
        }
    }

    final VGDrmSecureSession getSecureSession() {
        return secureSession;
    }

    /**
     * True when any queued request reports a pending request, meaning the secure session is
     * needed.
     */
    private boolean hasSecureReadyRequest() {
        boolean secureReady = false;
        for (final CiscoDrmClientRequest request : pendingRequests) {
            if (request.getRequestClient().isRequestPending(request.getRequestData())) {
                secureReady = true;
                break;
            }
        }
        return secureReady;
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be visited. It
     * completes requests that need neither an open session nor a pending request.
     */
    private void releaseInitializedRequests() {
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            final CiscoDrmClientRequest request = pendingRequests.get(i);
            if (!request.getRequestClient().isSessionOpen() &&
                    !request.getRequestClient().isRequestPending(request.getRequestData())) {
                request.getRequestClient().onRequestComplete(request.getRequestData());
                pendingRequests.remove(i);
            }
        }
    }

    /**
     * Completes requests with an open session and no pending request; those with a pending request
     * stay queued for the secure session.
     */
    private void releaseActivatedRequests() {
        if (pendingRequests.size() > 0) {
            String.format("onDrmAvailable %d drm requests waiting", pendingRequests.size());
        }
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            final CiscoDrmClientRequest request = pendingRequests.get(i);
            if (request.getRequestClient().isSessionOpen() &&
                    !request.getRequestClient().isRequestPending(request.getRequestData())) {
                request.getRequestClient().onRequestComplete(request.getRequestData());
                pendingRequests.remove(i);
            }
        }
    }

    /**
     * Releases the requests that need the secure session, in submission order.
     */
    private void releaseSecureRequests() {
        if (pendingRequests.size() > 0) {
            String.format("onDrmActivatedSecure %d requests waiting", pendingRequests.size());
        }
        // Walks forwards in submission order; the post-decrement keeps the index on the element
        // that moved into the removed slot.
        for (int i = 0; i < pendingRequests.size(); i++) {
            final CiscoDrmClientRequest request = pendingRequests.get(i);
            if (request.getRequestClient().isRequestPending(request.getRequestData())) {
                new StringBuilder("calling onDrmReady for request " + request.getRequestClient());
                request.getRequestClient().onRequestComplete(request.getRequestData());
                pendingRequests.remove(i--);
            }
        }
    }

    private void addRequestId(String requestId) {
        activeRequestIds.add(requestId);
    }

    private boolean isRequestIdNew(String requestId) {
        return !activeRequestIds.contains(requestId);
    }

    /**
     * Three tiers: a pending request needs ACTIVATED_SECURE, an open session needs ACTIVATED or
     * later, and anything else needs INITIALIZED or later.
     */
    private boolean canProcessRequest(CiscoDrmClientRequest request) {
        if (request.getRequestClient().isRequestPending(request.getRequestData())) {
            return CiscoDrmWrapper.DRMState.ACTIVATED_SECURE.equals(state);
        }

        if (request.getRequestClient().isSessionOpen()) {
            return CiscoDrmWrapper.DRMState.ACTIVATED.equals(state)
                    || CiscoDrmWrapper.DRMState.ACTIVATING_SECURE.equals(state)
                    || CiscoDrmWrapper.DRMState.ACTIVATED_SECURE.equals(state);
        }

        return CiscoDrmWrapper.DRMState.INITIALIZED.equals(state)
                || CiscoDrmWrapper.DRMState.ACTIVATING.equals(state)
                || CiscoDrmWrapper.DRMState.ACTIVATED.equals(state)
                || CiscoDrmWrapper.DRMState.ACTIVATING_SECURE.equals(state)
                || CiscoDrmWrapper.DRMState.ACTIVATED_SECURE.equals(state);
    }

    private void handleErrorStateForPendingRequests(final CiscoDrmWrapper.DRMErrorState drmErrorState,
                                                    final int status,
                                                    final int extendedStatus) {
            String.format("handleInitialisationError state: %s, errorStatus: %d, extendedErrorStatus: %d",
                    drmErrorState,
                    status,
                    extendedStatus);
        handlePendingRequests(drmErrorState, status, extendedStatus);
    }

    /**
     * Each request's id is released before its onDrmError call. Releasing the last id runs
     * shutdownDrm inside the loop, but that leaves pendingRequests alone, so every queued request
     * is still failed and removed from the head.
     */
    private void handlePendingRequests(final CiscoDrmWrapper.DRMErrorState requestDrmErrorState,
                                       final int status,
                                       final int extendedStatus) {
        if (pendingRequests.size() > 0) {
            String.format("handleInitialisationErrorForPendingRequests %d requests waiting", pendingRequests.size());
        }

        while (pendingRequests.size() > 0) {
            final CiscoDrmClientRequest request = pendingRequests.get(0);
            final String requestReference = request.getRequestReference();
            releaseRequestId(requestReference);
            request.getRequestClient().onDrmError(request.getRequestData(), requestDrmErrorState, status,
                    extendedStatus);
            pendingRequests.remove(0);
        }
    }

    /**
     * Unknown ids do nothing. Removing the last known id shuts the DRM down; a later submitRequest
     * then starts over from INACTIVE.
     */
    private void releaseRequestId(final String requestId) {
        if (activeRequestIds.remove(requestId)) {
            new StringBuilder("shutdownDrmIfNecessary(): reference count:" + activeRequestIds.size());
            if (activeRequestIds.isEmpty()) {
                shutdownDrm();
            }
        }
    }
    private boolean hasSecureSessionDetails() {
        return (secureSessionDetails != null);
    }

    final void setSecureSessionDetails(DrmSecureSessionDetails secureSessionDetails) {
        this.secureSessionDetails = secureSessionDetails;
    }

    /**
     * A close failure is ignored and the field is cleared anyway, so a new session can always be
     * created.
     */
    private void closeSecureSession() {
        if (secureSession != null) {
            try {
                secureSession.close();
            } catch (final VGDrmSecureSessionException e) {
            }
            secureSession = null;
        }
    }

    /**
     * The session is always closed, but the state changes only from ACTIVATED_SECURE. That change
     * releases activated requests and does not advance, so no new session starts.
     */
    final synchronized void downgradeFromSecure() {
        closeSecureSession();
        if (state == DRMState.ACTIVATED_SECURE) {
            setDrmState(CiscoDrmWrapper.DRMState.ACTIVATED, UNSET_CODE, UNSET_CODE);
        }
    }

    public final synchronized void releaseRequest(String requestId) {
        releaseRequestId(requestId);
    }

    /**
     * Registers only while INACTIVE and not yet registered, so repeated advanceState calls in
     * INACTIVE add it once.
     */
    private void registerReceiver() {
        if (DRMState.INACTIVE.equals(state) && !receiverRegistered) {
            IntentFilter filters = createIntentFilter();
            LocalBroadcastManager.getInstance(appContext).registerReceiver(getReceiver(), filters);
            receiverRegistered = true;
        }
    }

    /**
     * Unregisters unconditionally; getReceiver creates the receiver on demand if it never existed.
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getReceiver());
        receiverRegistered = false;
    }

    /**
     * Listens for the library's notification action. An intent matches only if every one of its
     * categories is in the filter, so each must carry the secure-session category, the
     * service-binding category, or both.
     */
    private static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intentFilter.addCategory("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
        return intentFilter;
    }

    /**
     * Created once and reused, so unregisterReceiver removes the same object that was registered.
     * The secure-session category is checked before the service-binding one.
     */
    private BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public synchronized void onReceive(final Context context, final Intent intent) {
                    new StringBuilder("HomeNetworkBroadcastReceiver got message intent : " + intent);
                    if (intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION")) {
                        if (intent.getCategories().contains("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS")) {
                            handleSecureSessionIntent(intent);
                        } else if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING")) {
                            handleServiceInitIntent(intent);
                        }
                    }
                }

            };
        }
        return receiver;
    }

    /**
     * Ignored unless INITIALIZING. The extended status becomes the initialization result, forced
     * to 0 when status is 0. Status 0 with extended 5 gives 0, which is success. Status 3 with
     * extended 7 gives 7, which is an error. With no extras the result is 0.
     */
    private void handleServiceInitIntent(Intent intent) {
        if (state == DRMState.INITIALIZING) {
            int status = intent.getIntExtra("serviceInitStatus", DEFAULT_STATUS);
            int extendedStatus = intent.getIntExtra("serviceInitExtendedStatus", 0);
            if (status == 0) {
                extendedStatus = 0;
            }
            onInitializationResult(extendedStatus);
        }
    }

    /**
     * Handles only broadcasts for the session this wrapper opened. The session status is judged
     * first, and proximity only when the session status is 0.
     */
    private void handleSecureSessionIntent(Intent intent) {
        VGDrmSecureSession session = (VGDrmSecureSession) intent.getSerializableExtra("vgdrmSecureSessionObj");
        // set once the session reached a final state, i.e. no retry was started
        boolean resetMaxRetries = false;
        if (session == null || secureSession == null || !session.equals(secureSession)) {
            new StringBuilder("unKnown secure session or null : session : " + session);
            return;
        }
        VGDrmSecureSessionStatus secureStatus = (VGDrmSecureSessionStatus) intent.getSerializableExtra("vgdrmSecureSessionStatus");
        new StringBuilder("Proximity status: " + secureStatus.getProximityStatus() + " Proximity payload: " + secureStatus.getProximityPayload());
        new StringBuilder("Session status: " + secureStatus.getSecureSessionStatus() + " Session payload: " + secureStatus.getSecureSessionPayload() + " : toString = " + session);
        if (secureStatus.getSecureSessionStatus() != 0) {
            new StringBuilder("SECURE SESSION STATUS FAILURE : " + secureStatus.getSecureSessionStatus() + " ," + secureStatus.getSecureSessionPayload());
            // Only this session status can start a retry: close the session, deactivate, then
            // advance from INITIALIZED back through activation to a new secure session.
            if (secureStatus.getSecureSessionStatus() == -35651529) {
                // Example: after setMaxRetries(3), three failures each start a retry. The fourth
                // reports SECURE_SESSION_ERROR. Any final outcome then sets retryCount to 0 and
                // maxRetries back to 1, so a value passed to setMaxRetries holds only until the
                // next final outcome.
                if (retryCount < maxRetries) {
                    closeSecureSession();
                    requestDeactivation();
                    // After deactivation the state is INITIALIZED, so this reaches
                    // handleTokenStatus(-1), which re-activates or asks the provider for a new
                    // token.
                    advanceState(UNSET_CODE);
                    retryCount++;
                } else {
                    retryCount = 0;
                    handleErrorState(DRMErrorState.SECURE_SESSION_ERROR, secureStatus.getSecureSessionStatus(), secureStatus.getSecureSessionPayload());
                    resetMaxRetries = true;
                }
            } else {
                handleErrorState(DRMErrorState.SECURE_SESSION_ERROR, secureStatus.getSecureSessionStatus(), secureStatus.getSecureSessionPayload());
                resetMaxRetries = true;
            }
        } else if (secureStatus.getProximityStatus() != 0) {
            // Proximity failure with a good session: the state falls back to ACTIVATED and all
            // queued requests fail with PROXIMITY_ERROR.
            resetMaxRetries = true;
            new StringBuilder("PROXIMITY STATUS FAILURE : " + secureStatus.getProximityStatus() + " ," + secureStatus.getProximityPayload());
            handleErrorState(DRMErrorState.PROXIMITY_ERROR, secureStatus.getProximityStatus(), secureStatus.getProximityPayload());
        } else {
            // Both statuses are 0, so the state becomes ACTIVATED_SECURE, which completes every
            // queued request that has a pending request.
            setDrmState(DRMState.ACTIVATED_SECURE, secureStatus.getSecureSessionStatus(), secureStatus.getProximityStatus());
            resetMaxRetries = true;
        }
        if (resetMaxRetries) {
            retryCount = 0;
            maxRetries = 1;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        new StringBuilder("onServiceConnected() called with: name = [" + componentName + "], service = [" + iBinder + "]");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        new StringBuilder("onServiceDisconnected() called with: name = [" + componentName + "]");
    }

    /**
     * Sets how many times a secure session failing with status -35651529 is retried.
     * @param maxRetries the number of retries
     */
    public final void setMaxRetries(int maxRetries) {
        // Before any call the field is 0, so the first such failure is reported at once; after
        // each final outcome it becomes 1.
        this.maxRetries = maxRetries;
    }

    public final String getHomeDomainId() {
        // Reads the controller field, so it needs a prior initializeDrm.
        return controller.getHomeDomainId();
    }

    @Nullable
    public final String getHouseholdRef() {
        String householdRef = null;
        // An empty array gives null. Otherwise the bytes are decoded as UTF-8, and null is
        // returned if decoding throws.
        byte[] householdRefBytes = controller.getHouseholdRef();
        if (householdRefBytes.length != 0) {
            try {
                householdRef = new String(householdRefBytes, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                new StringBuilder("Unsupported encoding for getHouseholdRef: " + e.getLocalizedMessage());
            }
        }
        return householdRef;
    }

    /**
     * Listed in the order the machine normally moves through; errors step back to an earlier
     * entry.
     */
    enum DRMState {
        INACTIVE,
        INITIALIZING,
        INITIALIZED,
        ACTIVATING,
        ACTIVATED,
        ACTIVATING_SECURE,
        ACTIVATED_SECURE
    }

    /**
     * Public because clients receive it in onDrmError; NO_ERROR is only the wrapper's own resting
     * value.
     */
    public enum DRMErrorState {
        INITIALIZATION_ERROR,
        ACTIVATION_ERROR,
        TOKEN_ERROR,
        PROXIMITY_ERROR,
        SECURE_SESSION_ERROR,
        NO_ERROR
    }

    /**
     * Negative status codes for token errors: -100 when no activation data could be requested, and
     * -101 when the provider reports an error.
     */
    static class CustomErrorCode {
        static final int ERROR_TOKEN_UNAVAILABLE = -100;
        static final int ERROR_TOKEN_REFRESH = -101;
    }
}
