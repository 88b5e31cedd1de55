/*
 * Declares Retrofit POST calls that request playout tokens for on-demand and live video. Each call
 * sends its boolean as the spslib-pinoverride-flag request header, as the text true or false, next
 * to the request body and a vendor media type specific to that kind of playout.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PlayService {

    /**
     * The pin override flag travels only as a header and is not part of the request payload.
     */
    @Headers({  "Content-Type: application/vnd.playvod.v1+json",
                "accept: application/vnd.playvod.v1+json" })
    @POST("/video/playouts/vod")
    Call<SpsPlayVodResponsePayload> getVodToken( @Header( "spslib-pinoverride-flag" ) boolean isPinOverride,
            @Body SpsPlayVodRequestPayload request );

    @Headers({  "Content-Type: application/vnd.playlive.v1+json",
                "accept: application/vnd.playlive.v1+json" })
    @POST("/video/playouts/live")
    Call<SpsPlayLiveResponsePayload> getLiveToken( @Header( "spslib-pinoverride-flag" ) boolean isPinOverride,
            @Body SpsPlayLiveRequestPayload request );

}
