package com.sky.sps.api;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.auth.SpsLoginRequestPayloadBuilder;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.errors.SpsServerError;
import com.sky.sps.network.callback.SpsLoginCallback;
import com.sky.sps.utils.TextUtils;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Handles REST API calls, call ordering and authorization of calls.
 */
public class SpsRequestHandler implements SpsAuthCallback, SpsOrchestratorCallback {

    private final SpsTokenStateRepository tokenStateRepository;
    private final SpsAccountManager accountManager;
    private final SpsRequestOrchestrator requestOrchestrator;
    private final String deviceId;
    private final String partnerId;
    private final String countryCode;
    private final String locale;
    private final String appId;
    private final String osVersion;
    private final String deviceModel;
    private final String deviceType;
    private final SpsErrorParser errorParser;

    private SpsLoginCallCreator loginCallCreator;

    public SpsRequestHandler(final SpsTokenStateRepository tokenStateRepository,
                             final SpsAccountManager accountManager,
                             final SpsRequestOrchestrator requestOrchestrator,
                             final String deviceType,
                             final String deviceModel,
                             final String osVersion,
                             final String appId,
                             final String locale,
                             final String countryCode,
                             final String partnerId,
                             final String deviceId,
                             final SpsErrorParser errorParser) {
        this.tokenStateRepository = tokenStateRepository;
        this.accountManager = accountManager;
        this.requestOrchestrator = requestOrchestrator;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.appId = appId;
        this.locale = locale;
        this.countryCode = countryCode;
        this.partnerId = partnerId;
        this.deviceId = deviceId;
        this.errorParser = errorParser;
        // Registers this handler with the orchestrator, whose enqueueCall and sendCall throw
        // IllegalStateException until a callback is set.
        this.requestOrchestrator.setCallback(this);
    }

    public final void setLoginCallCreator(final SpsNetworkWrapper loginCallCreator) {
        this.loginCallCreator = loginCallCreator;
    }

    final Object executeRetrofit(final SpsCallRetrofit spsCall) {
        SpsTokenAvailabilityState tokenState = tokenStateRepository.getTokenState();
        // Synchronous calls run only with a ready OTT token. In any other state this throws and
        // does not start a login, unlike dispatchCall.
        if (SpsTokenAvailabilityState.OK.equals(tokenState)) {
            try {
                return requestOrchestrator.executeSync(spsCall);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            String msg = "Ott token not available, can't perform the request. " +
                    "State=" + (tokenState != null ? tokenState.toString() : "Unknown");
            throw new IllegalStateException(msg);
        }
    }

    final void dispatchCall(final SpsCall spsCall) {
        // The login creator is required even when the token is OK, because this check runs before
        // the state is read.
        checkLoginCallSet();

        SpsTokenAvailabilityState tokenState = tokenStateRepository.getTokenState();
        switch (tokenState) {
            // The call is queued before the state becomes pending and the login goes out. The
            // login's onTokenReceived then resends it with the queue. Calls dispatched while the
            // login is pending only queue, so one login is in flight at a time.
            case NO_OTT_TOKEN:
                requestOrchestrator.queueCall(spsCall);
                tokenStateRepository.setOttTokenPending();
                requestOrchestrator.enqueueCall(createLoginCall());
                break;
            case OK:
                requestOrchestrator.resendCall(spsCall);
                break;
            case OTT_TOKEN_REQUEST_PENDING:
                requestOrchestrator.queueCall(spsCall);
                break;
            case NO_TOKENS:
                requestOrchestrator.failCallNoLogin(spsCall);
                break;
        }
    }

    private void checkLoginCallSet() {
        if (loginCallCreator == null) {
            throw new IllegalStateException("SpsLoginCall must be set.");
        }
    }

    /**
     * Method triggers if OK was received in response from the server
     *
     * @param spsCall        an instance of spsCall
     * @param response       response to be processed by provided callback
     * @param serviceToken   service token obtained from the server, can be null
     */
    @Override
    public final <T> void onCallSuccess(final SpsCall<T, ?> spsCall,
                                        final T response,
                                        final String serviceToken) {
        // A null or empty token leaves the stored token and state unchanged. The response is still
        // delivered.
        if (TextUtils.isNotEmpty(serviceToken)) {
            tokenStateRepository.saveOttToken(serviceToken);
        }
        spsCall.getCallback().onSuccess(response);
    }

    /**
     * Method triggers if called API vended error.
     * On an OTT expiration error the token state is reset and the call is dispatched again,
     * otherwise the error is passed to the call's callback.
     */
    @Override
    public final void onCallError(final SpsCall spsCall, final SpsError spsError) {
        // On an expiry error the OTT is cleared and the state becomes NO_OTT_TOKEN. Re-dispatching
        // then queues this call behind a fresh login instead of failing it. Each expiry error can
        // start another login round.
        if (isTokenExpiredError(spsError)) {
            tokenStateRepository.setNoOttToken();
            dispatchCall(spsCall);
        } else {
            spsCall.getCallback().onError(spsError);
        }
    }

    /**
     * Called when a new token has been obtained.
     *
     * @param serviceToken new service token
     */
    @Override
    public final void onTokenReceived(final String serviceToken) {
        // The state becomes OK before the queued calls are resent, so calls dispatched from here
        // on go straight out instead of queuing.
        tokenStateRepository.saveOttToken(serviceToken);
        requestOrchestrator.flushQueuedCalls();
    }

    /**
     * Called when a new token couldn't be obtained.
     *
     * @param spsError error that occurred
     */
    @Override
    public final void onAuthError(final SpsError spsError) {
        // The web token is kept (NO_OTT_TOKEN), so the next dispatch tries a login again.
        // onAuthFailure clears both tokens instead, and later calls then fail with no login
        // attempt.
        tokenStateRepository.setNoOttToken();
        requestOrchestrator.failQueuedCalls(spsError);
    }

    /**
     * Method triggers when authentication failed - vended non 'expired token' error
     */
    @Override
    public final void onAuthFailure(final SpsError spsError) {
        tokenStateRepository.setNoTokens();
        requestOrchestrator.failQueuedCalls(spsError);
    }

    @Override
    public final void onAuthSuccess() {
        tokenStateRepository.setNoTokens();
    }

    final void retryIfTokenOk(SpsCallRetrofit spsCall) {
        SpsTokenAvailabilityState tokenState = tokenStateRepository.getTokenState();
        // In any other state nothing is sent and no callback is invoked here.
        if (tokenState == SpsTokenAvailabilityState.OK) {
            requestOrchestrator.sendCall(spsCall);
        }
    }

    /**
     * Check if the passed error is server error with the message corresponding with OTT token expiration.
     *
     * @param spsError error to be checked
     * @return true if the passed error is expired token error, false otherwise.
     */
    private static boolean isTokenExpiredError(final SpsError spsError) {
        // Only server errors whose message is exactly one of these two codes count as expiry.
        // Every other error goes to the call's own callback.
        return spsError instanceof SpsServerError
                && (((SpsServerError) spsError).getMessage().equals("OVP_00006")
                || ((SpsServerError) spsError).getMessage().equals("OVP_00007"));
    }

    /**
     * Save service OTT token
     *
     * @param serviceToken token to be saved
     */
    private void storeOttToken(String serviceToken) {
        if (TextUtils.isNotEmpty(serviceToken)) {
            tokenStateRepository.saveOttToken(serviceToken);
        }
    }

    /**
     * Create a new SpsLoginCall
     *
     * @return new instance of created SpsLoginCall
     */
    private SpsCall createLoginCall() {
        // The web token is read from the account each time, so every login uses the current one.
        SpsLoginRequestPayloadBuilder builder = new SpsLoginRequestPayloadBuilder(accountManager.getWebToken(), deviceType, deviceModel, osVersion, appId, locale, countryCode, partnerId, deviceId);
        return loginCallCreator.createLoginCall(builder.build(), new SpsLoginCallback(this, errorParser));
    }
}
