/*
 * Declares two Retrofit PUT calls that start and stop a playback heartbeat. Neither has a fixed
 * path: the caller passes the full target URL through @Url, which takes the place of a relative
 * path, so the endpoint for each session comes from the caller. Start and stop use different media
 * types.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface HeartbeatService {

    @PUT
    @Headers({ "Content-Type: application/vnd.heartbeat.v1+json",
               "accept: application/vnd.heartbeat.v1+json" })
    Call<SpsHeartbeatStartResponsePayload> startHeartbeat( @Url String heartbeatUrl, @Body SpsHeartbeatStartRequestPayload payload );

    @PUT
    @Headers({ "Content-Type: application/vnd.stopstream.v1+json",
               "accept: application/vnd.stopstream.v1+json" })
    Call<SpsHeartbeatStopResponsePayload> stopHeartbeat( @Url String heartbeatUrl, @Body SpsHeartbeatStopRequestPayload payload );
}
