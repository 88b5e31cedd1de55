/*
 * Retrofit interface that posts a device registration and returns a Call for the caller to
 * execute.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RegisterDeviceService {

    /**
     * The leading slash makes the path absolute, so Retrofit drops any path part of the base URL.
     */
    @POST("/auth/users/me/devices")
    @Headers({ "Content-Type: application/vnd.registerdevice.v1+json",
               "accept: application/vnd.registerdevice.v1+json" })
    Call<SpsRegisterDeviceResponsePayload> registerDevice( @Body SpsRegisterDeviceRequestPayload request );
}
