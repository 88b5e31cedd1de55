/*
 * Holds three lists of named items from the segmentation section of the user details and flattens
 * each into a list of names. Every list getter builds a new ArrayList and returns it empty when
 * the source list is null or empty.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SpsUserSegmentation {
    @SerializedName("content")
    private List<SpsNamedItem> content;

    @SerializedName("account")
    private List<SpsNamedItem> account;

    @SerializedName("notifications")
    private List<SpsNamedItem> notifications;

    public SpsUserSegmentation() {
    }

    public final String getAccountName() {
        // Only the first account entry counts: with accounts [a, b] this returns a's name, and a
        // null or empty list gives null.
        return this.account != null && !this.account.isEmpty() ? this.account.get(0).name : null;
    }

    public final List<String> getAccountNames() {
        List names = new ArrayList();
        if (this.account != null && !this.account.isEmpty()) {
            Iterator iterator = this.account.iterator();

            while (iterator.hasNext()) {
                SpsNamedItem item = (SpsNamedItem) iterator.next();
                // Names are copied in list order and stay null for any item whose JSON lacked a
                // name key.
                names.add(item.name);
            }
        }

        return names;
    }

    public final List<String> getNotificationNames() {
        List nameList = new ArrayList();
        if (this.notifications != null && !this.notifications.isEmpty()) {
            Iterator iterator = this.notifications.iterator();

            while (iterator.hasNext()) {
                SpsNamedItem item = (SpsNamedItem) iterator.next();
                nameList.add(item.name);
            }
        }

        return nameList;
    }

    public final List<String> getContentNames() {
        List nameList = new ArrayList();
        if (this.content != null && !this.content.isEmpty()) {
            Iterator iterator = this.content.iterator();

            while (iterator.hasNext()) {
                SpsNamedItem item = (SpsNamedItem) iterator.next();
                nameList.add(item.name);
            }
        }

        return nameList;
    }
}
