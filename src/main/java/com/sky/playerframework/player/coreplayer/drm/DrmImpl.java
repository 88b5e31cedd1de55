/*
 * Adapts a CiscoDrmWrapper to DrmInterface as a lazily created singleton: client calls become
 * requests submitted to the wrapper, and DRM state changes become SPF callbacks. Three long-lived
 * request clients (initialize, activate, secure session) are built once in the constructor, and
 * each is submitted under its own toString() as the key that releaseRequest later uses. State
 * changes arrive through a local broadcast receiver registered by setInitializationCallback.
 * handleDrmStateIntent compares each new state with the cached drmState. On the way down it fires
 * cancellations for every state given up; on the way up it reports success for the state reached.
 * Some calls must come in order: setTokenProvider before setActivationCallback, and
 * setSecureSessionDetails2 before either secure session registration. Most public methods do
 * nothing or return a default when no wrapper could be obtained.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.util.VGDrmSecureLogger;
import com.solvolia.vgdrm.util.VGDrmUtilException;
import com.sky.playerbridge.drm.DrmTokenProvider;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationDataProvider;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeactivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInitializationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmLoggingCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionErrorCode;
import com.sky.playerframework.player.coreplayer.common.exceptions.DrmException;
import com.sky.playerframework.player.coreplayer.common.exceptions.DrmNotActivatedException;
import com.sky.playerframework.player.coreplayer.drm.impl.CiscoDrmClientRequest;

/**
 * Wrapper for providing the Cisco DRM implementation through {@link DrmInterface}.
 */
class DrmImpl implements DrmInterface
{

    /**
     * Log tag; in this class only the warning in setLoggingCallback uses it.
     */
    private static final String TAG = "SPF_DRM";

    /**
     * Instance of this Drm instance.
     */
    private static DrmImpl instance;

    /**
     * Global application context.
     */
    private final Context appContext;

    /**
     * Actual raw drm implementation;
     */
    final CiscoDrmWrapper drmWrapper;

    /**
     * Current state of the DRM.
     */
    CiscoDrmWrapper.DRMState drmState;

    /**
     * Reference to the request used to initialize the drm.
     */
    ICiscoDrmClient initializeRequest;

    /**
     * Reference to the request used to activate the drm.
     */
    ICiscoDrmClient activateRequest;

    /**
     * Reference to the request used to have a secure playback session.
     */
    ICiscoDrmClient secureSessionRequest;

    /**
     * SPF callback for the drm initialization.
     */
    DrmInitializationCallback initializationCallback;

    /**
     * SPF callback for the drm activation.
     */
    DrmActivationCallback activationCallback;

    /**
     * SPF callback for the drm secure session.
     */
    DrmSecureSessionCallback secureSessionCallback;

    /**
     * SPF callback for the drm deactivation.
     */
    DrmDeactivationCallback deactivationCallback;

    /**
     * Cached device unique id to return if the drm is not initialized.
     */
    private String cachedDeviceId;

    /**
     * Element that knows how to resolve an activation call.
     */
    private DrmActivationDataProvider activationDataProvider;

    /**
     * Identifier for the drm state change action;
     */
    private static final String DRM_STATE_INTENT_ACTION = "com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION";

    /**
     * Identifier for the drm state change category;
     */
    private static final String DRM_STATE_INTENT_CATEGORY = "com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE";

    /**
     * Parcelable data for the receiver.
     */
    private static final String EXTRA_CISCO_DRM_EXTRA_DRM_STATE =
            "com.welravel.nexplayerdrm.drm.extra.CISCO_DRM_EXTRA_DRM_STATE";

    /**
     * {@link BroadcastReceiver} which listens for Cisco DRM state changes.
     */
    private BroadcastReceiver stateReceiver;

    // Whether the state receiver is currently registered.
    private boolean receiverRegistered;
    /**
     * Secure session parameters: accepted once by setSecureSessionDetails2, cleared by
     * initialize(), and required by both secure session registration methods, which throw without
     * them.
     */
    private DrmSecureSessionDetails secureSessionDetails;


    /**
     * Get an instance for the relvant components.
     *
     * @param ctx - {@link Context} for creating / re-using.
     * @return {@link DrmImpl} reference for the rest of the world to use.
     */
    public static DrmImpl getInstance(Context ctx)
    {
        // Created on the first call only; contexts passed later are ignored, so the first caller
        // decides which wrapper the singleton uses.
        if (instance == null)
        {
            instance = new DrmImpl(ctx);
        }

        return instance;
    }


    /**
     * Create this class, forcing the application context for safety.
     *
     * @param ctx - {@link Context} for creating / re-using.
     */
    private DrmImpl(Context ctx)
    {
        this.appContext = ctx.getApplicationContext();
        // When the wrapper is unavailable, the three request clients are never created and
        // drmState stays null; the public methods check drmWrapper first, so their request-null
        // checks are not reached in that case.
        this.drmWrapper = getCiscoDrmWrapper(ctx);
        if (this.drmWrapper != null)
        {
            // Seeding the cached state means the first broadcast is compared with the wrapper's
            // real state.
            this.drmState = this.drmWrapper.getState();
            this.initializeRequest = createInitializeRequest();
            this.activateRequest = createActivateRequest();
            this.secureSessionRequest = createSecureSessionRequest();
        }
    }


    /**
     * Create the initialize request.
     *
     * @return newly constructed {@link ICiscoDrmClient}.
     */
    @NonNull
    private DrmImpl$InitializeDrmRequest createInitializeRequest()
    {
        // Each client is built once, from the constructor. None of these classes overrides
        // toString, so the key is Object.toString of that one instance, stable for the singleton's
        // life, which lets releaseRequest find the same request later.
        return new DrmImpl$InitializeDrmRequest(this);
    }


    /**
     * Create the activate request.
     *
     * @return newly constructed {@link ICiscoDrmClient}.
     */
    @NonNull
    private DrmImpl$ActivateDrmRequest createActivateRequest()
    {
        return new DrmImpl$ActivateDrmRequest(this);
    }


    /**
     * Create the secure session request.
     *
     * @return newly constructed {@link ICiscoDrmClient}.
     */
    @NonNull
    private DrmImpl$SecureSessionDrmRequest createSecureSessionRequest()
    {
        return new DrmImpl$SecureSessionDrmRequest(this);
    }


    /**
     * Gets the singleton instance of the Cisco DRM wrapper.
     *
     * @param ctx Application context.
     * @return Singleton instance.
     */
    private static CiscoDrmWrapper getCiscoDrmWrapper(Context ctx)
    {
        // Shares the wrapper's own singleton; this class treats a null result as DRM being
        // unavailable.
        return CiscoDrmWrapper.getInstance(ctx);
    }


    /*
     * Redirected methods to the Drm impl.
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setConfig(@NonNull DrmConfig config)
    {
        // Config reaches the wrapper only when it exists; otherwise the call is dropped without
        // error.
        if (drmWrapper != null)
        {
            this.drmWrapper.setConfig(config);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setInitializationCallback(@NonNull DrmInitializationCallback callback)
    {
        if (drmWrapper != null)
        {
            if (initializeRequest == null)
            {
                throw new DrmException("DrmInterface.requestDrmInitialization initialization client not created.");
            }
            // if we are already initialised, complete quickly.
            this.drmState = drmWrapper.getState();
            // State is refreshed and sampled before the request is submitted, so an already
            // initialized wrapper gets an immediate success below, since no state-change broadcast
            // would report it.
            boolean initialized = isInitialized();
            this.initializationCallback = callback;
            // The receiver is registered before submitting, so a state change caused by the
            // request is not missed; the registration flag makes repeat calls harmless.
            registerStateReceiver();

            // The request goes in even when already initialized; its client records completion in
            // onRequestComplete or maps failures to onInitializationError.
            this.drmWrapper.submitRequest(new CiscoDrmClientRequest(initializeRequest.toString(), null,
                                                                    initializeRequest));
            if (initialized)
            {
                this.initializationCallback.onInitializationSucceeded();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setActivationCallback(@NonNull DrmActivationCallback callback)
    {
        if (drmWrapper != null)
        {
            // setTokenProvider must come first: the provider is handed to the wrapper below,
            // before the activation request is submitted.
            if (activationDataProvider == null)
            {
                throw new DrmException("DrmInterface.requestDrmActivation provider must be set before requesting "
                                               + "activation");
            }
            if (activateRequest == null)
            {
                throw new DrmException("DrmInterface.requestDrmActivation activation client not created.");
            }
            // if we are already activated, complete quickly.
            boolean activated = isActivated();
            this.activationCallback = callback;

            drmWrapper.setActivationDataProvider(this.activationDataProvider);
            this.drmWrapper.submitRequest(new CiscoDrmClientRequest(activateRequest.toString(), null, activateRequest));
            // activated was sampled before submission, so an already activated DRM reports success
            // at once instead of waiting for a broadcast.
            if (activated)
            {
                this.activationCallback.onActivationSucceeded();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void clearLegacyState()
    {
        if (drmWrapper != null)
        {
            // Only asks the wrapper to deactivate; no callback is involved.
            drmWrapper.requestDeactivation();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDeactivationCallback(@NonNull DrmDeactivationCallback callback)
    {
        if (drmWrapper != null)
        {
            // The field must be set before the deferred client is submitted, because
            // DrmImpl$DeactivationClient reads it when its request completes or fails.
            this.deactivationCallback = callback;
            if (isInitialized())
            {
                // Already initialized: deactivate right away and report success synchronously.
                drmWrapper.requestDeactivation();
                callback.onDeactivationSucceeded();
            }
            else
            {
                // deactivate once the drm has been initialized
                ICiscoDrmClient client = new DrmImpl$DeactivationClient(this);
                // Not yet initialized: the client's onRequestComplete deactivates, reports success
                // and releases its own request, while its onDrmError reports onDeactivationFailed.
                // Each call builds a new client, and so a new key.
                drmWrapper.submitRequest(new CiscoDrmClientRequest(client.toString(), null, client));
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void registerSecureSessionCallback(@NonNull DrmSecureSessionCallback callback, int maxDownloads,
                                                    boolean offline)
    {
        if (drmWrapper != null)
        {
            if (secureSessionDetails == null)
            {
                throw new DrmException("DrmInterface.requestSecureSession details not set.");
            }
            if (secureSessionRequest == null)
            {
                throw new DrmException("DrmInterface.requestSecureSession secure session client not created.");
            }
            // Clearing the peer flag means a later initialization or activation error on this
            // request is not turned into SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED; only
            // secure session errors reach the callback.
            if (secureSessionRequest instanceof DrmImpl$SecureSessionDrmRequest)
            {
                ((DrmImpl$SecureSessionDrmRequest) secureSessionRequest).setPeerNotActivated(false);
            }
            boolean isSecureSessionReady = isSecureSessionActive();
            this.secureSessionCallback = callback;

            drmWrapper.setSecureSessionDetails(secureSessionDetails);
            // The wrapper gets the details and a retry limit of 1 before the request goes in.
            // Readiness was sampled earlier, so a DRM already in ACTIVATED_SECURE gets
            // onSessionOpened immediately.
            drmWrapper.setMaxRetries(1);
            drmWrapper.submitRequest(
                    new CiscoDrmClientRequest(secureSessionRequest.toString(), null, secureSessionRequest));
            if (isSecureSessionReady)
            {
                this.secureSessionCallback.onSessionOpened();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setLoggingCallback(@Nullable DrmLoggingCallback callback)
    {
        try
        {
            // Only the secure log path lookup runs; a VGDrmUtilException from it is logged as a
            // warning and not rethrown, and the callback argument is not kept.
            VGDrmSecureLogger.getSecureLogPath();
        }
        catch (VGDrmUtilException e)
        {
            Log.w(TAG, e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final String getHomeDomainId()
    {
        if (!isDeviceActivated())
        {
            // With no wrapper, isDeviceActivated() is false, so this throws
            // DrmNotActivatedException rather than reaching the wrapper.
            throw new DrmNotActivatedException();
        }
        return drmWrapper.getHomeDomainId();
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final String getErrorDetails()
    {
        if (!isDeviceActivated())
        {
            throw new DrmNotActivatedException();
        }
        // Returns the wrapper's household reference, under the same activation guard.
        return drmWrapper.getHouseholdRef();
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final String getSecureLogPath()
    {
        // Unlike the other getters, this does not consult the wrapper.
        return VGDrmSecureLogger.getSecureLogPath();
    }


    /**
     * Shutdown the drm.
     */
    private void shutdown()
    {
        if (this.drmWrapper != null)
        {
            // Same teardown as close(), but the receiver is removed through
            // unregisterStateReceiver.
            unregisterStateReceiver();
            if (initializationCallback != null)
            {
                // A request is released, and its callback cleared, only when both the callback and
                // the request are present.
                if (initializeRequest != null)
                {
                    drmWrapper.releaseRequest(initializeRequest.toString());
                    initializationCallback = null;
                }
            }
            if (activationCallback != null)
            {
                if (activateRequest != null)
                {
                    drmWrapper.releaseRequest(activateRequest.toString());
                    activationCallback = null;
                }
            }
            if (secureSessionCallback != null)
            {
                if (secureSessionRequest != null)
                {
                    drmWrapper.releaseRequest(secureSessionRequest.toString());
                    secureSessionCallback = null;
                }
            }

            // Re-reading the state lets the next broadcast be compared with where the wrapper is
            // now.
            this.drmState = drmWrapper.getState();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setTokenProvider(@NonNull DrmTokenProvider activationDataProvider)
    {
        new StringBuilder("setDrmActivationDataProvider() called with: activationDataProvider = [")
                .append(activationDataProvider).append("]");
        if (drmWrapper != null)
        {
            // The provider can be set only once; a second call throws until
            // setFallbackTokenProvider clears it.
            if (this.activationDataProvider != null)
            {
                throw new DrmException("DrmInterface.setDrmActivationDataProvider provider already set ");
            }
            this.activationDataProvider = activationDataProvider;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setFallbackTokenProvider(DrmTokenProvider activationDataProvider)
    {
        new StringBuilder("clearDrmActivationDataProvider() called with: activationDataProvider = [")
                .append(activationDataProvider).append("]");
        if (drmWrapper != null)
        {
            // The argument is not used. The provider is cleared both in the wrapper and here, so
            // setTokenProvider may be called again, and any outstanding activation request is
            // released with its callback.
            this.drmWrapper.setActivationDataProvider((DrmActivationDataProvider) null);
            this.activationDataProvider = null;
            if (activationCallback != null)
            {
                if (activateRequest != null)
                {
                    drmWrapper.releaseRequest(activateRequest.toString());
                    activationCallback = null;
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setSecureSessionDetails2(@NonNull DrmSecureSessionDetails secureSessionDetails)
    {
        new StringBuilder("setSecureSessionDetails() called with: secureSessionDetails = [")
                .append(secureSessionDetails).append("]");
        if (drmWrapper != null)
        {
            if (this.secureSessionDetails != null)
            {
                // Details are accepted once; in this class only initialize() clears them.
                throw new DrmException("DrmInterface.setSecureSessionDetails details already set ");
            }
            this.secureSessionDetails = secureSessionDetails;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize()
    {
        if (drmWrapper != null)
        {
            // Resets all secure session state: the details are cleared so they can be set again,
            // and any registered secure session request is released and its callback dropped. Then
            // the wrapper is downgraded and its details cleared.
            this.secureSessionDetails = null;
            if (secureSessionCallback != null)
            {
                if (secureSessionRequest != null)
                {
                    drmWrapper.releaseRequest(secureSessionRequest.toString());
                    secureSessionCallback = null;
                }
            }
            this.drmWrapper.downgradeFromSecure();
            this.drmWrapper.setSecureSessionDetails(null);
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final String getUniqueDeviceIdentifier()
    {
        String retVal = "";
        if (drmWrapper != null)
        {
            if (isInitialized())
            {
                // The id is refreshed only while initialized and cached for later calls. If it was
                // never read while initialized, the cache is still null and null is returned; a
                // missing wrapper gives an empty string.
                cachedDeviceId = drmWrapper.getUniqueDeviceName();
            }
            retVal = cachedDeviceId;
        }
        return retVal;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDrmVersion()
    {
        // An empty string stands for an unavailable wrapper.
        return this.drmWrapper != null ? this.drmWrapper.getDrmVersion() : "";

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isInitialized()
    {
        // Activated states count as initialized too, so this is true for INITIALIZED, ACTIVATING
        // and every state isActivated() accepts. The state is read again for each comparison.
        return this.drmWrapper != null && (this.drmWrapper.getState() == CiscoDrmWrapper.DRMState.INITIALIZED
                || this.drmWrapper.getState() == CiscoDrmWrapper.DRMState.ACTIVATING || isActivated());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isActivated()
    {
        // ACTIVATING_SECURE and ACTIVATED_SECURE also count as activated, so a DRM moving into or
        // holding a secure session still reports true.
        return this.drmWrapper != null && (this.drmWrapper.getState() == CiscoDrmWrapper.DRMState.ACTIVATED
                || this.drmWrapper.getState() == CiscoDrmWrapper.DRMState.ACTIVATING_SECURE || this.drmWrapper
                .getState() == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isDeviceActivated()
    {
        // Asks the wrapper for device activation, separate from the DRMState checks above;
        // getHomeDomainId and getErrorDetails are guarded by it.
        return this.drmWrapper != null && this.drmWrapper.isDeviceActivated();

    }


    /**
     * Return true if a secure session is active.
     *
     * @return {@code true} for secure session active, {@code false} for secure session not active.
     */
    private boolean isSecureSessionActive()
    {
        // Only the fully secure state counts; ACTIVATING_SECURE does not.
        return this.drmWrapper != null && this.drmWrapper.getState() == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE;
    }


    /**
     * Registers a {@link BroadcastReceiver} to listen for Cisco DRM state changes if one isn't already registered.
     */
    private void registerStateReceiver()
    {
        // The flag keeps a repeated setInitializationCallback from registering the same receiver
        // again.
        if (!receiverRegistered)
        {
            final IntentFilter filter = createStateIntentFilter();
            LocalBroadcastManager.getInstance(appContext).registerReceiver(getStateReceiver(), filter);
            receiverRegistered = true;
        }
    }


    /**
     * If a {@link BroadcastReceiver} to listen for Cisco DRM state changes was registered then unregister it.
     */
    private void unregisterStateReceiver()
    {
        // Runs without checking the flag; getStateReceiver may create a receiver here only to
        // unregister it.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getStateReceiver());
        receiverRegistered = false;
    }


    /**
     * Creates the {@link IntentFilter} for added to a {@link BroadcastReceiver} to listen for Cisco DRM state changes.
     *
     * @return The Cisco DRM state intent filter.
     */
    @NonNull
    private static IntentFilter createStateIntentFilter()
    {
        // An intent must carry both this action and this category to match.
        IntentFilter filter = new IntentFilter(DRM_STATE_INTENT_ACTION);
        filter.addCategory(DRM_STATE_INTENT_CATEGORY);

        return filter;
    }


    /**
     * Returns a {@link BroadcastReceiver} which listens for Cisco DRM state change events. The receiver can then react
     * to state changes, and notify clients of the new Cisco DRM state.
     *
     * @return The state receiver.
     */
    private BroadcastReceiver getStateReceiver()
    {
        // Created once and reused, so unregistering removes the same object that was registered.
        if (stateReceiver == null)
        {
            stateReceiver = new DrmImpl$StateReceiver(this);
        }
        return stateReceiver;
    }


    /**
     * Handles a Cisco DRM state change intent, by parsing it and passing the {@link CiscoDrmState} for processing.
     *
     * @param intent DRM state change intent.
     */
    void handleDrmStateIntent(Intent intent)
    {
        // The wrapper's new state travels as a Parcelable CiscoDrmState extra.
        final CiscoDrmState ciscoDrmState = intent.getParcelableExtra(EXTRA_CISCO_DRM_EXTRA_DRM_STATE);
        CiscoDrmWrapper.DRMState state = ciscoDrmState.getDrmState();
        new StringBuilder("setDrmState() called with: ciscoDrmState = [").append(state).append("]");
        final CiscoDrmWrapper.DRMState lastState = drmState;
        // A repeated broadcast of the cached state does nothing.
        if (state != lastState)
        {
            drmState = state;
            // Enum order ranks the states; a lower ordinal means the DRM has fallen back.
            if (state.compareTo(lastState) < 0)
            {
                final CiscoDrmWrapper.DRMState[] states = CiscoDrmWrapper.DRMState.values();
                // Visits every state from the old one down to, but not including, the new one. For
                // example, a drop of three places visits the old state and the two between, and
                // each INITIALIZED, ACTIVATED or ACTIVATED_SECURE met on the way is undone.
                for (int i = lastState.ordinal(); i > drmState.ordinal(); i--)
                {
                    final CiscoDrmWrapper.DRMState previousState = states[i];
                    if (previousState == CiscoDrmWrapper.DRMState.INITIALIZED)
                    {
                        // The casts hold because the constructor stores these concrete client
                        // types in the request fields.
                        if (initializationCallback != null)
                        {
                            ((DrmImpl$InitializeDrmRequest) initializeRequest).resetCompleted();
                            // Completion is reset first so a later return to this state resubmits
                            // the request; then the callback is told and the request released
                            // under its key.
                            initializationCallback.onInitializationCancelled();
                            drmWrapper.releaseRequest(initializeRequest.toString());
                        }
                    }
                    else if (previousState == CiscoDrmWrapper.DRMState.ACTIVATED)
                    {
                        if (activationCallback != null)
                        {
                            ((DrmImpl$ActivateDrmRequest) activateRequest).resetCompleted();
                            activationCallback.onActivationCancelled();
                            drmWrapper.releaseRequest(activateRequest.toString());
                        }
                    }
                    else if (previousState == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE)
                    {
                        if (secureSessionCallback != null)
                        {
                            ((DrmImpl$SecureSessionDrmRequest) secureSessionRequest).resetCompleted();
                            // Losing the secure state tells the callback the session closed.
                            secureSessionCallback.onSessionClosed();
                            drmWrapper.releaseRequest(secureSessionRequest.toString());
                        }
                    }
                }
            }
            else
            {
                // On the way up only the state reached is handled; states skipped in a jump fire
                // nothing, so going straight past INITIALIZED gives no onInitializationSucceeded.
                if (state == CiscoDrmWrapper.DRMState.INITIALIZED)
                {
                    if (initializationCallback != null)
                    {
                        initializationCallback.onInitializationSucceeded();
                        // Success is reported first. If the client has not recorded completion,
                        // for instance after a reset on an earlier loss, the request is submitted
                        // again under the same key.
                        if (!((DrmImpl$InitializeDrmRequest) initializeRequest).completed)
                        {
                            this.drmWrapper.submitRequest(new CiscoDrmClientRequest(initializeRequest.toString(), null,
                                                                                    initializeRequest));
                        }
                    }
                }
                else if (state == CiscoDrmWrapper.DRMState.ACTIVATED)
                {
                    if (activationCallback != null)
                    {
                        activationCallback.onActivationSucceeded();
                        if (!((DrmImpl$ActivateDrmRequest) activateRequest).completed)
                        {
                            this.drmWrapper.submitRequest(
                                    new CiscoDrmClientRequest(activateRequest.toString(), null, activateRequest));
                        }
                    }
                }
                else if (state == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE)
                {
                    if (secureSessionCallback != null)
                    {
                        // Same pattern for the secure session: onSessionOpened, then resubmission
                        // if its client has not completed.
                        secureSessionCallback.onSessionOpened();
                        if (!((DrmImpl$SecureSessionDrmRequest) secureSessionRequest).completed)
                        {
                            this.drmWrapper.submitRequest(new CiscoDrmClientRequest(secureSessionRequest.toString(),
                                                                                    null, secureSessionRequest));
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets the Cisco DRM state and notifies the callbacks of the states reached or lost.
     *
     * @param state The DRM state to set.
     */
    private void setDrmState2(CiscoDrmWrapper.DRMState state)
    {
        // Same transition logic as handleDrmStateIntent, split into helpers: downward moves go
        // through revertStates, upward moves through notifyStateReached.
        new StringBuilder("setDrmState() called with: ciscoDrmState = [").append(state).append("]");
        final CiscoDrmWrapper.DRMState lastState = drmState;
        if (state != lastState)
        {
            drmState = state;
            if (state.compareTo(lastState) < 0)
            {
                revertStates(lastState);
            }
            else
            {
                notifyStateReached(state);
            }
        }
    }


    /**
     * Notifies the callback belonging to a newly reached state.
     *
     * @param newState the state that was reached.
     */
    private void notifyStateReached(CiscoDrmWrapper.DRMState newState)
    {
        // Only these three states have callbacks; any other state reached is ignored.
        if (newState == CiscoDrmWrapper.DRMState.INITIALIZED)
        {
            notifyInitialized();
        }
        else if (newState == CiscoDrmWrapper.DRMState.ACTIVATED)
        {
            notifyActivated();
        }
        else if (newState == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE)
        {
            notifySecureSessionActivated();
        }
    }


    /**
     * Reverts every state from the given one down to the current state.
     *
     * @param previousState the state before the change.
     */
    private void revertStates(CiscoDrmWrapper.DRMState previousState)
    {
        final CiscoDrmWrapper.DRMState[] states = CiscoDrmWrapper.DRMState.values();
        // drmState must already hold the new state, as setDrmState2 ensures; the walk stops one
        // above it, so the state now held is never reverted.
        for (int i = previousState.ordinal(); i > drmState.ordinal(); i--)
        {
            revertState(states[i]);
        }
    }


    /**
     * Notifies the callback belonging to a state that was lost.
     *
     * @param revertingState the state being reverted.
     */
    private void revertState(CiscoDrmWrapper.DRMState revertingState)
    {
        // States other than these three need no cleanup.
        if (revertingState == CiscoDrmWrapper.DRMState.INITIALIZED)
        {
            notifyInitializationLost();
        }
        else if (revertingState == CiscoDrmWrapper.DRMState.ACTIVATED)
        {
            notifyActivationLost();
        }
        else if (revertingState == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE)
        {
            revertSecureSession();
        }
    }


    /**
     * Reports success, then resubmits the initialize request if its client has not yet recorded
     * completion.
     */
    private void notifyInitialized()
    {
        if (initializationCallback != null)
        {
            initializationCallback.onInitializationSucceeded();
            if (!((DrmImpl$InitializeDrmRequest) initializeRequest).completed)
            {
                this.drmWrapper
                        .submitRequest(new CiscoDrmClientRequest(initializeRequest.toString(), null, initializeRequest));
            }
        }
    }


    /**
     * Notify a registered callback of a drm initialization error.
     *
     * @param errorState
     *         - {@link DrmErrorCode}
     * @param errorStatus
     *         - int with the raw error.
     */
    void notifyInitializationError(DrmErrorCode errorState, int errorStatus)
    {
        // Called by DrmImpl$InitializeDrmRequest.onDrmError; with no callback registered the error
        // is dropped.
        if (initializationCallback != null)
        {
            new StringBuilder("Notify callback with initialization error: '").append(errorState).append("'");
            initializationCallback.onInitializationError(errorState, errorStatus);
        }
    }


    private void notifyInitializationLost()
    {
        // Reset, cancel, release: the same order handleDrmStateIntent uses for a lost INITIALIZED
        // state.
        if (initializationCallback != null)
        {
            ((DrmImpl$InitializeDrmRequest) initializeRequest).resetCompleted();
            initializationCallback.onInitializationCancelled();
            drmWrapper.releaseRequest(initializeRequest.toString());
        }
    }


    private void notifyActivated()
    {

        // Mirrors notifyInitialized for activation.
        if (activationCallback != null)
        {
            activationCallback.onActivationSucceeded();
            if (!((DrmImpl$ActivateDrmRequest) activateRequest).completed)
            {
                this.drmWrapper.submitRequest(
                        new CiscoDrmClientRequest(activateRequest.toString(), null, activateRequest));
            }
        }
    }


    /**
     * Notify a registered callback of a drm activation error.
     *
     * @param errorState
     *         - {@link DrmErrorCode}
     * @param errorStatus
     *         - int with the raw error.
     */
    void notifyActivationError(DrmErrorCode errorState, int errorStatus)
    {
        // Called by DrmImpl$ActivateDrmRequest.onDrmError after the raw status is mapped to a
        // DrmErrorCode.
        if (activationCallback != null)
        {
            new StringBuilder("Notify callback with activation error: '").append(errorState).append("'");
            activationCallback.onActivationError(errorState, errorStatus);
        }
    }


    private void notifyActivationLost()
    {
        // Resets the activate client's completion so reaching ACTIVATED again resubmits it, then
        // cancels and releases.
        if (activationCallback != null)
        {
            ((DrmImpl$ActivateDrmRequest) activateRequest).resetCompleted();
            activationCallback.onActivationCancelled();
            drmWrapper.releaseRequest(activateRequest.toString());
        }
    }


    private void notifySecureSessionActivated()
    {

        // Only resubmits the secure session request when its client has not completed; no callback
        // method is invoked here.
        if (secureSessionCallback != null)
        {
            if (!((DrmImpl$SecureSessionDrmRequest) secureSessionRequest).completed)
            {
                this.drmWrapper.submitRequest(
                        new CiscoDrmClientRequest(secureSessionRequest.toString(), null, secureSessionRequest));
            }
        }
    }


    /**
     * Handle a drm secure session error while a callback is registered.
     *
     * @param errorState
     *         - {@link DrmSecureSessionErrorCode}
     * @param errorStatus
     *         - int with the raw error.
     */
    void notifySecureSessionError(DrmSecureSessionErrorCode errorState, int errorStatus)
    {
        if (secureSessionCallback != null)
        {
            new StringBuilder("Notify callback with secure session error: '").append(errorState).append("'");
            // The callback learns only that the session failed; the mapped code and raw status are
            // not passed on. DrmImpl$SecureSessionDrmRequest calls this for secure session errors
            // and, when its peer flag is set, with the peer-not-activated code.
            secureSessionCallback.onSessionFailed();
        }
    }


    private void revertSecureSession()
    {
        // Resets completion and releases the request; the callback stays registered and is not
        // invoked here.
        if (secureSessionCallback != null)
        {
            ((DrmImpl$SecureSessionDrmRequest) secureSessionRequest).resetCompleted();
            drmWrapper.releaseRequest(secureSessionRequest.toString());
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void setSecureSessionCallback(@NonNull DrmSecureSessionCallback callback)
    {
        if (this.drmWrapper != null)
        {
            // Same sequence as registerSecureSessionCallback. Details and client are required, the
            // peer flag is cleared, and readiness is sampled before submission so a DRM already in
            // ACTIVATED_SECURE gets onSessionOpened at once.
            if (secureSessionDetails == null)
            {
                throw new DrmException("DrmInterface.requestSecureSession details not set.");
            }
            if (secureSessionRequest == null)
            {
                throw new DrmException("DrmInterface.requestSecureSession secure session client not created.");
            }
            if(secureSessionRequest instanceof DrmImpl$SecureSessionDrmRequest)
            {
                ((DrmImpl$SecureSessionDrmRequest)secureSessionRequest).setPeerNotActivated(false);
            }
            boolean isSecureSessionReady = this.drmWrapper != null && this.drmWrapper.getState()
                    == CiscoDrmWrapper.DRMState.ACTIVATED_SECURE;
            this.secureSessionCallback = callback;

            this.drmWrapper.setSecureSessionDetails(secureSessionDetails);

            this.drmWrapper.setMaxRetries(1);

            this.drmWrapper.submitRequest(
                    new CiscoDrmClientRequest(secureSessionRequest.toString(), null, secureSessionRequest));
            if (isSecureSessionReady)
            {
                this.secureSessionCallback.onSessionOpened();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void close()
    {
        if (drmWrapper != null)
        {
            // The receiver is unregistered directly and the flag cleared, so a later
            // setInitializationCallback registers it again.
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getStateReceiver());
            receiverRegistered = false;
            // Each request is released, and its callback cleared, only when both are present.
            if (initializationCallback != null)
            {
                if (initializeRequest != null)
                {
                    drmWrapper.releaseRequest(initializeRequest.toString());
                    initializationCallback = null;
                }
            }
            if (activationCallback != null)
            {
                if (activateRequest != null)
                {
                    drmWrapper.releaseRequest(activateRequest.toString());
                    activationCallback = null;
                }
            }
            if (secureSessionCallback != null)
            {
                if (secureSessionRequest != null)
                {
                    drmWrapper.releaseRequest(secureSessionRequest.toString());
                    secureSessionCallback = null;
                }
            }

            // The singleton, the token provider and the secure session details survive close().
            // setTokenProvider and setSecureSessionDetails2 still throw afterwards until
            // setFallbackTokenProvider or initialize() clears them.
            this.drmState = drmWrapper.getState();
        }
    }

}
