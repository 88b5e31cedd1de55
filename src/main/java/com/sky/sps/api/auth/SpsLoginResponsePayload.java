/*
 * Receives the login response, from which only userToken is read; Gson fills the field directly
 * despite the private setter.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsLoginResponsePayload {

    @SerializedName("userToken")
    private String userToken;

    public final String getUserToken() {
        return this.userToken;
    }

    private void setUserToken(final String userToken) {
        this.userToken = userToken;
    }
}
