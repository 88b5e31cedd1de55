package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

/**
 * Pagination values for 'Get All Bookmarks' API call
 */
public class SpsBookmarkPagination {

    /**
     * Boxed Integers, so a missing offset or limit reads as null rather than zero.
     */
    @SerializedName("offset")
    private Integer offset;

    @SerializedName("limit")
    private Integer limit;

    private Integer getOffset() {
        return this.offset;
    }

    private Integer getLimit() {
        return this.limit;
    }
}
