/*
 * Retrofit interface for one GET of recent viewings; Retrofit builds the implementation and the
 * caller runs the returned Call.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface RecentlyWatchedService {

    /**
     * Retrofit leaves out a null limit query parameter entirely.
     */
    @GET("/recentlywatched/viewings")
    @Headers({ "Content-Type: application/vnd.recentlywatched.v1+json",
               "accept: application/vnd.recentlywatched.v1+json" })
    Call<SpsRecentlyWatchedResponsePayload> getRecentlyWatched( @Query( "limit" ) Integer limit );
}
