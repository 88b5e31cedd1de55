/*
 * Maps the JSON bookmark object, exposing its integer position, which defaults to 0.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class BookMark {
    @SerializedName("position")
    private int position;

    public final int getPosition() {
        return this.position;
    }

}
