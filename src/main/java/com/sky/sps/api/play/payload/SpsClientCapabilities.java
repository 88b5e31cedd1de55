/*
 * Gson object holding the list of third parties the client supports, sent as thirdParties in a
 * play request.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsClientCapabilities {

    @SerializedName("thirdParties")
    public List<SpsThirdParty> thirdParties;

    public SpsClientCapabilities(List<SpsThirdParty> thirdParties){
        this.thirdParties = thirdParties;
    }
}
