/*
 * Response of the get-all-bookmarks call: a count, pagination values, the last-written time as a
 * Long and the bookmark list. Gson fills each one, and each stays null when absent from the JSON.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsGetAllBookmarksResponsePayload {

    @SerializedName("count")
    private Integer count;

    @SerializedName("pagination")
    private SpsBookmarkPagination pagination;

    @SerializedName("lastWritten")
    private Long lastWritten;

    @SerializedName("bookmarks")
    private List<SpsGetBookmarkResponsePayload> bookmarks;

    public final Integer getCount() {
        return this.count;
    }

    private SpsBookmarkPagination getPagination() {
        return this.pagination;
    }

    public final List<SpsGetBookmarkResponsePayload> getBookmarks() {
        // Returns the stored list itself, not a copy.
        return this.bookmarks;
    }

    private Long getLastWritten() {
        return this.lastWritten;
    }
}
