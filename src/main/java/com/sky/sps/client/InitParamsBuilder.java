/*
 * Takes every start-up value at once through its constructor, and build checks them before passing
 * them to the package-private InitParams constructor. There are no setters, so the values fixed at
 * construction are the ones checked and passed on.
 */
package com.sky.sps.client;

import android.content.Context;

import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.utils.TextUtils;
import com.sky.sps.vault.VaultApi;

public class InitParamsBuilder {
    private Context context;
    /**
     * Primitive, so it cannot be null; it is boxed to Boolean when handed to InitParams.
     */
    private boolean enableLogging;
    private SpsProposition proposition;
    private String applicationId;
    private String territory;
    /**
     * Build does not check this value, so zero or a negative value reaches InitParams unchanged.
     */
    private long sessionTimeoutMs;
    private SpsProvider provider;
    private HmacProvider hmacProvider;
    private VaultApi vaultApi;

    public InitParamsBuilder(Context context,
                              boolean enableLogging,
                              SpsProposition proposition,
                              String applicationId,
                              String territory,
                              long sessionTimeoutMs,
                              SpsProvider provider,
                              HmacProvider hmacProvider,
                              VaultApi vaultApi) {
        this.context = context;
        this.enableLogging = enableLogging;
        this.proposition = proposition;
        this.applicationId = applicationId;
        this.territory = territory;
        this.sessionTimeoutMs = sessionTimeoutMs;
        this.provider = provider;
        this.hmacProvider = hmacProvider;
        this.vaultApi = vaultApi;
    }

    /**
     * Each check throws IllegalStateException and stops at the first failure, in this order:
     * context, proposition, application id, territory, provider, HMAC provider, vault API. For
     * example, a builder with a null context and an empty territory reports only "context is not
     * set". The logging flag and the session timeout pass through without checks.
     */
    public InitParams build() {
        if (context == null) {
            throw new IllegalStateException("context is not set");
        }
        if (proposition == null) {
            throw new IllegalStateException("SpsProposition is not set");
        }
        if (TextUtils.isEmpty(applicationId)) {
            throw new IllegalStateException("Application is not set");
        }
        if (TextUtils.isEmpty(territory)) {
            throw new IllegalStateException("Territory is not set");
        }
        if (provider == null) {
            throw new IllegalStateException("SpsProvider is not set");
        }
        if (hmacProvider == null) {
            throw new IllegalStateException("HmacProvider is not set");
        }
        if (vaultApi == null) {
            throw new IllegalStateException("VaultApi is not set");
        }

        return new InitParams(context, enableLogging, proposition, applicationId, territory, sessionTimeoutMs, provider, hmacProvider, vaultApi);
    }

    private void validate() {
        if (context == null) {
            throw new IllegalStateException("context is not set");
        }
        if (proposition == null) {
            throw new IllegalStateException("SpsProposition is not set");
        }
        if (TextUtils.isEmpty(applicationId)) {
            throw new IllegalStateException("Application is not set");
        }
        if (TextUtils.isEmpty(territory)) {
            throw new IllegalStateException("Territory is not set");
        }
        if (provider == null) {
            throw new IllegalStateException("SpsProvider is not set");
        }
        if (hmacProvider == null) {
            throw new IllegalStateException("HmacProvider is not set");
        }
        if (vaultApi == null) {
            throw new IllegalStateException("VaultApi is not set");
        }
    }
}
