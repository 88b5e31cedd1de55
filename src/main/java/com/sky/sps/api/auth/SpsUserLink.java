/*
 * One entry of the user details "_links" map, holding only its href.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsUserLink {
    @SerializedName("href")
    public String href;
}
