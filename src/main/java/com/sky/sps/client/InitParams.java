/*
 * Immutable start-up settings: the Android context, a logging flag, the proposition, application
 * id, territory, session timeout, and the HMAC and vault helpers. Instances come from
 * InitParamsBuilder because the constructor is package-private. The builder has already rejected a
 * missing context, proposition, provider, HMAC provider or vault API, and an empty application id
 * or territory.
 */
package com.sky.sps.client;

import android.content.Context;

import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.vault.VaultApi;

public class InitParams {

    private final Context context;
    /**
     * Boxed, but the builder passes a primitive boolean, so objects it creates never hold null
     * here; the same holds for sessionTimeoutMs.
     */
    private final Boolean enableLogging;
    private final SpsProposition proposition;
    private final String applicationId;
    private final String territory;
    private final Long sessionTimeoutMs;
    private final SpsProvider provider;
    private final HmacProvider hmacProvider;
    private final VaultApi vaultApi;

    InitParams(Context context, Boolean enableLogging, SpsProposition proposition,
               String applicationId,
               String territory,
               Long sessionTimeoutMs,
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

    public final Context getContext() {
        return context;
    }

    public final Boolean getEnableLogging() {
        return enableLogging;
    }

    public final SpsProposition getProposition() {
        return proposition;
    }

    public final String getApplicationId() {
        return applicationId;
    }

    public final String getTerritory() {
        return territory;
    }

    public final Long getSessionTimeoutMs() {
        return sessionTimeoutMs;
    }

    public final SpsProvider getProvider() {
        return provider;
    }

    public final HmacProvider getHmacProvider() {
        return hmacProvider;
    }

    public final VaultApi getVaultApi() {
        return vaultApi;
    }
}
