/*
 * Models the user details response, mapping scalar fields, a segmentation object and two keyed
 * maps from JSON. The accessors unwrap nested data behind null guards. Lists derived from
 * segmentation come back empty rather than null, while single values return null when their source
 * is missing.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class SpsUserDetailsResponsePayload {
    @SerializedName("userId")
    private String userId;

    @SerializedName("householdId")
    private String householdId;

    @SerializedName("segmentation")
    private SpsUserSegmentation segmentation;

    @SerializedName("providerTerritory")
    private String providerTerritory;

    @SerializedName("dthCountryCode")
    private String dthCountryCode;

    @SerializedName("currentLocationTerritory")
    private String currentLocationTerritory;

    @SerializedName("thirdParties")
    private Map<String, SpsUserIdItem> thirdParties;

    /**
     * Keyed by link relation; getParentalControlLink looks up the "parentalcontrol" entry here.
     */
    @SerializedName("_links")
    private Map<String, SpsUserLink> links;

    public SpsUserDetailsResponsePayload() {
    }

    @Nullable
    public final String getUserId() {
        return this.userId;
    }

    @Nullable
    private String getHouseholdId() {
        return this.householdId;
    }

    @Nullable
    private String getAccountName() {
        // Returns the first account name, or null when segmentation is missing or its account list
        // is null or empty.
        return this.segmentation != null ? this.segmentation.getAccountName() : null;
    }

    /**
     * Copies into a new list, so callers can change the result without touching segmentation; a
     * null segmentation gives an empty list.
     */
    private List<String> getAccountNames() {
        List names = new ArrayList();
        List accountNames = this.segmentation != null ? this.segmentation.getAccountNames() : null;
        if (accountNames != null && !accountNames.isEmpty()) {
            Iterator iterator = accountNames.iterator();

            while (iterator.hasNext()) {
                String accountName = (String) iterator.next();
                names.add(accountName);
            }
        }

        return names;
    }

    private List<String> getContentNames() {
        List names = new ArrayList();
        List contentNames = this.segmentation != null ? this.segmentation.getContentNames() : null;
        if (contentNames != null && !contentNames.isEmpty()) {
            names.addAll(contentNames);
        }

        return names;
    }

    private List<String> getNotificationNames() {
        // Unlike the two methods above, this returns the list that SpsUserSegmentation builds as
        // is; both paths yield a new list and never null.
        return this.segmentation != null ? this.segmentation.getNotificationNames() : new ArrayList();
    }

    @Nullable
    private SpsUserSegmentation getSegmentation() {
        return this.segmentation;
    }

    @Nullable
    private Map<String, SpsUserIdItem> getThirdParties() {
        return this.thirdParties;
    }

    @Nullable
    private String getParentalControlLink() {
        // Looks up the entry twice. A missing map or entry gives null, and a present entry returns
        // its href, which may itself be null.
        return this.links != null && this.links.get("parentalcontrol") != null ? this.links.get("parentalcontrol").href : null;
    }

    @Nullable
    public final String getProviderTerritory() {
        return this.providerTerritory;
    }

    @Nullable
    private String getDthCountryCode() {
        return this.dthCountryCode;
    }

    @Nullable
    private String getCurrentLocationTerritory() {
        return this.currentLocationTerritory;
    }
}
