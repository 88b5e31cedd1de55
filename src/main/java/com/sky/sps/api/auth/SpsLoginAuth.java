/*
 * Holds the auth section of a login request as Gson-annotated fields filled through setters;
 * SpsLoginRequestPayloadBuilder creates and fills one each time it builds.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsLoginAuth {
    @SerializedName("authToken")
    private String authToken;

    @SerializedName("provider")
    private String provider;

    @SerializedName("providerTerritory")
    private String providerTerritory;

    @SerializedName("proposition")
    private String proposition;

    @SerializedName("personaId")
    private String personaId;

    @SerializedName("authScheme")
    private String authScheme = "OAUTH";

    SpsLoginAuth() {
    }

    public final void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }

    public final void setProvider(final String provider) {
        this.provider = provider;
    }

    public final void setProviderTerritory(final String providerTerritory) {
        this.providerTerritory = providerTerritory;
    }

    public final void setProposition(final String proposition) {
        this.proposition = proposition;
    }

    public final void setPersonaId(final String personaId) {
        this.personaId = personaId;
    }
}
