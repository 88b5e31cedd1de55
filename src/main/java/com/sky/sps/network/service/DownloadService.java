/*
 * Declares Retrofit calls for the download transaction lifecycle: listing transactions, fetching
 * an initialisation token for a protection type, creating a transaction, reporting one as
 * cancelled, deleting one, and updating several in one request. Each endpoint pins its own
 * versioned vendor media type in both Content-Type and accept. Single-transaction calls address
 * the transaction by an id placed in the path.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DownloadService {

    /**
     * Both filters are optional: a null argument drops that parameter from the query string.
     * Retrofit turns the status enum into query text through its string conversion.
     */
    @Headers({ "Content-Type: application/vnd.transactions.v1+json",
                "accept: application/vnd.transactions.v1+json" })
    @GET("/download/transactions")
    Call<SpsGetDLResponsePayload> getDownloads(
                              @Query( "status" ) SpsDownloadStatus status,
                              @Query( "numberOfDaysSinceModified" )Integer numberOfDaysSinceModified );

    /**
     * The protection type fills the path segment, so each protection scheme has its own token URL.
     * The response uses the shared base protection payload, not a download-specific type.
     */
    @GET("/download/initialisation-token/{protectionType}")
    @Headers({ "Content-Type: application/vnd.initialisationtoken.v1+json",
                "accept: application/vnd.initialisationtoken.v1+json" })
    Call<SpsBaseProtectionPayload> getInitDownloadToken( @Path( "protectionType" ) SpsProtectionType protectionType );

    @POST("/download/transactions")
    @Headers({ "Content-Type: application/vnd.initiatetransaction.v1+json",
               "accept: application/vnd.initiatetransaction.v1+json" })
    Call<SpsInitDLResponsePayload> initDownload( @Body SpsInitDLRequestPayload initDLRequest );

    @PUT("/download/transactions/{transactionId}")
    @Headers({ "Content-Type: application/vnd.updatetransaction.v1+json",
               "accept: application/vnd.updatetransaction.v1+json" })
    Call<SpsCancelDLResponsePayload> notifyCanceledDownload( @Path( "transactionId" ) String downloadTaskId,
                                                             @Body SpsCancelDLRequestPayload cancelRequest );

    @DELETE("/download/transactions/{transactionId}")
    @Headers({ "Content-Type: application/vnd.deletetransaction.v1+json",
               "accept: application/vnd.deletetransaction.v1+json" })
    Call<SpsDeleteDLResponsePayload> notifyDeletedDownload( @Path( "transactionId" ) String dlTransactionId );

    /**
     * PUT on the collection path with no id; every update travels in one body.
     */
    @PUT("/download/transactions")
    @Headers({ "Content-Type: application/vnd.updatetransactions.v1+json",
               "accept: application/vnd.updatetransactions.v1+json" })
    Call<SpsBatchUpdateDLResponsePayload> batchUpdateDownloads( @Body SpsBatchUpdateDLRequestPayload payload );



}
