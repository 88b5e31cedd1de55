/*
 * Reads the list under the DELETED key of the response; it is null when that key is absent.
 */
package com.sky.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsGetDLResponsePayload {

    @SerializedName("DELETED")
    private List<SpsGetDLResponsePayloadElement> deleted;

    public final List<SpsGetDLResponsePayloadElement> getDeleted() {
        return deleted;
    }
}
