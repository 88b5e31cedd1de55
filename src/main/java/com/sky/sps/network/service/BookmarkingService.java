/*
 * Declares Retrofit calls for bookmarks keyed by content id: a PUT that writes one bookmark, a GET
 * for a single bookmark, and a paged GET for all of them. All three share the same bookmarking
 * vendor media type.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BookmarkingService {

    /**
     * Retrofit URL-encodes the content id before putting it into the path, so an id with spaces or
     * reserved characters still fills a single placeholder.
     */
    @Headers({ "Content-Type: application/vnd.bookmarking.v1+json",
               "accept: application/vnd.bookmarking.v1+json" })
    @PUT("/bookmarking/bookmarks/{contentId}")
    Call<SpsCreateBookmarkResponsePayload> createBookmark( @Path( "contentId" ) String contentId,
                                                           @Body SpsCreateBookmarkRequestPayload payload );

    /**
     * The query values are boxed types because Retrofit leaves out any query parameter whose value
     * is null; for example getAllBookmarks(20, 40, null) requests ?limit=20&offset=40 with no
     * since filter.
     */
    @GET("/bookmarking/bookmarks")
    @Headers({ "Content-Type: application/vnd.bookmarking.v1+json",
               "accept: application/vnd.bookmarking.v1+json" })
    Call<SpsGetAllBookmarksResponsePayload> getAllBookmarks
                                                ( @Query( "limit" ) Integer limit,
                                                  @Query( "offset" ) Integer offset,
                                                  @Query( "since" ) Long since );
    @GET("/bookmarking/bookmarks/{contentId}")
    @Headers({ "Content-Type: application/vnd.bookmarking.v1+json",
               "accept: application/vnd.bookmarking.v1+json" })
    Call<SpsGetBookmarkResponsePayload> getBookmark( @Path( "contentId" ) String contentId );


}
