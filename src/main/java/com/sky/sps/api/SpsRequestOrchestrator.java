/*
 * Sends, queues and fails SPS calls backed by Retrofit for SpsRequestHandler, which registers
 * itself as the callback in its own constructor. While a token is being fetched, calls are held in
 * pendingCalls. They are then either resent through flushQueuedCalls or all failed with one shared
 * error through failQueuedCalls. Asynchronous sends attach an SpsCallback that carries the
 * registered callback, so setCallback must have run first; enqueueCall and sendCall throw
 * IllegalStateException otherwise.
 */
package com.sky.sps.api;

import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.network.callback.SpsCallback;
import com.sky.sps.network.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SpsRequestOrchestrator {

    private SpsOrchestratorCallback callback;
    private SpsErrorParser errorParser;
    private OkHttpUtils okHttpUtils;
    /**
     * This is a synchronized list, so one thread can queue calls while another flushes or fails
     * them. The bulk copy-and-clear steps still lock it explicitly, because copying iterates the
     * list and that is not atomic on a synchronized list.
     */
    private final List<SpsCallRetrofit> pendingCalls;

    public SpsRequestOrchestrator(final SpsErrorParser errorParser,
                                  final OkHttpUtils okHttpUtils) {
        this.errorParser = errorParser;
        this.okHttpUtils = okHttpUtils;
        this.pendingCalls = Collections.synchronizedList(new LinkedList<SpsCallRetrofit>());
    }

    final void enqueueCall(SpsCall spsCall) {
        checkCallbackSet();
        enqueueRetrofit((SpsCallRetrofit) spsCall);
    }

    final void sendCall(SpsCall spsCall) {
        checkCallbackSet();
        enqueueRetrofit((SpsCallRetrofit) spsCall);
    }

    private void checkCallbackSet() {
        if (callback == null) {
            throw new IllegalStateException("Callback must be set.");
        }
    }

    final void queueCall(final SpsCall spsCall) {
        pendingCalls.add((SpsCallRetrofit) spsCall);
    }

    /**
     * Unlike enqueueCall and sendCall, this skips the callback check, so with no callback set the
     * SpsCallback is built with null.
     */
    final <T> void resendCall(final SpsCall<T, ?> spsCall) {
        enqueueRetrofit((SpsCallRetrofit) spsCall);
    }

    /**
     * Runs the Retrofit call on the calling thread. A non-successful response becomes an
     * IllegalStateException whose message is the error body text; otherwise the body is returned,
     * cast unchecked to T.
     */
    final <T> T executeSync(final SpsCall<T, ?> spsCall) throws IOException {
        Response response = ((SpsCallRetrofit) spsCall).getRetrofitCall().execute();
        if (!response.isSuccessful()) {
            throw new IllegalStateException(okHttpUtils.responseBodyToString(response.errorBody()));
        } else {
            return (T) response.body();
        }
    }

    final void flushQueuedCalls() {
        List<SpsCallRetrofit> callsToBeExecuted;
        // The list is copied and cleared under the lock, then the calls are resent outside it.
        // Calls queued during the resend land in the emptied list for a later flush, rather than
        // being cleared unsent or sent in this pass.
        synchronized (pendingCalls) {
            callsToBeExecuted = new LinkedList<>(pendingCalls);
            pendingCalls.clear();
        }
        for (SpsCallRetrofit spsCall : callsToBeExecuted) {
            resendCall(spsCall);
        }
    }

    final void failQueuedCalls(final SpsError error) {
        final List<SpsCall> callsToBeFailed;
        synchronized (pendingCalls) {
            callsToBeFailed = new LinkedList<SpsCall>(pendingCalls);
            pendingCalls.clear();
        }
        for (SpsCall spsCall : callsToBeFailed) {
            if (spsCall.getCallback() != null) {
                spsCall.getCallback().onError(error);
            }
        }
    }

    /**
     * Reports a server error with a fixed code; a call with no callback is dropped without any
     * report.
     */
    final void failCallNoLogin(final SpsCall spsCall) {
        if (spsCall.getCallback() != null) {
            spsCall.getCallback().onError(errorParser.newServerError("OVP_00200"));
        }
    }

    public final void setCallback(final SpsRequestHandler callback) {
        this.callback = callback;
    }

    private SpsOrchestratorCallback getCallback() {
        return callback;
    }

    private <T> void enqueueRetrofit(final SpsCallRetrofit<T> spsCall) {
        // A Retrofit call can run only once, so a clone is sent each time. This lets the same
        // SpsCallRetrofit be sent again after a token refresh or a retry.
        Call<T> call = spsCall.getRetrofitCall().clone();
        call.enqueue(new SpsCallback<>(spsCall, errorParser, okHttpUtils, callback));
    }

    private <T> T executeRetrofit(final SpsCallRetrofit<T> spsCall) throws IOException {
        Response<T> response = spsCall.getRetrofitCall().execute();
        if (!response.isSuccessful()) {
            throw new IllegalStateException(okHttpUtils.responseBodyToString(response.errorBody()));
        } else {
            return response.body();
        }
    }
}
