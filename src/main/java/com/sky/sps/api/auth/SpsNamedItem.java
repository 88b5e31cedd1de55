/*
 * Single-name JSON element used in the segmentation lists and read through its public field.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsNamedItem {
    @SerializedName("name")
    public String name;
}
