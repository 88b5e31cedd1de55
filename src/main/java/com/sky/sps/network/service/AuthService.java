/*
 * Declares a Retrofit interface for the authentication endpoints: creating and deleting tokens,
 * and reading the current user's details and parental-control settings. Retrofit turns each method
 * into a Call that the caller executes. Each method sends its own versioned vendor media type as
 * both Content-Type and accept, so each endpoint has its own payload version.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * REST api for auth
 */
public interface AuthService {

    @Headers({ "Content-Type: application/vnd.tokens.v1+json",
               "accept: application/vnd.tokens.v1+json" })
    @POST("/auth/tokens")
    Call<SpsLoginResponsePayload> login( @Body SpsLoginRequestPayload request );

    /**
     * No body or parameter is sent, so the request carries only this path and these headers.
     */
    @DELETE("/auth/tokens")
    @Headers({ "Content-Type: application/vnd.destroytoken.v1+json",
               "accept: application/vnd.destroytoken.v1+json" })
    Call<SpsLogoutResponsePayload> logout();

    @GET("/auth/users/me/parental-control")
    @Headers({ "Content-Type: application/vnd.parental-control.v1+json",
               "accept: application/vnd.parental-control.v1+json" })
    Call<SpsParentalControlResponsePayload> getParentalControl();

    @GET("/auth/users/me")
    @Headers({ "Content-Type: application/vnd.userinfo.v1+json",
               "accept: application/vnd.userinfo.v1+json" })
    Call<SpsUserDetailsResponsePayload> getUserDetails();


}
