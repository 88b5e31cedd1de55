/*
 * Read-only view of a parental control response. Gson fills the rating, hashed PIN and
 * last-modified date as strings, and the getters return them unchanged, or null when a key is
 * absent.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsParentalControlResponsePayload {

    @SerializedName("rating")
    private String rating;

    @SerializedName("hashedPin")
    private String hashedPin;

    @SerializedName("lastModifiedDate")
    private String lastModifiedDate;

    public final String getRating() {
        return this.rating;
    }

    public final String getHashedPin() {
        return this.hashedPin;
    }

    public final String getLastModifiedDate() {
        return this.lastModifiedDate;
    }
}
