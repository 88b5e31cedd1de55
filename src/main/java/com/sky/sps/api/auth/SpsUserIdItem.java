/*
 * Per-third-party string map from the user details, whose getters read the profileId, userId and
 * householdId keys.
 */
package com.sky.sps.api.auth;

import java.util.HashMap;

public class SpsUserIdItem extends HashMap<String, String> {
    private String getProfileId() {
        return this.get("profileId");
    }

    private String getUserId() {
        return this.get("userId");
    }

    private String getHouseholdId() {
        return this.get("householdId");
    }
}
