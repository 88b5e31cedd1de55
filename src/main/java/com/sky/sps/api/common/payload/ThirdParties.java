/*
 * Groups the third-party blocks found under the upper-case keys COMSCORE and CONVIVA; either may
 * be null.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ThirdParties {

    @SerializedName("COMSCORE")
    public ComScorePayload comScore;

    @SerializedName("CONVIVA")
    public ConvivaPayload conviva;

}
