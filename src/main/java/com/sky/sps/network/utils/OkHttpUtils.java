/*
 * Static and instance helpers around OkHttp types: building a path-and-query string from an
 * HttpUrl, reading request and response bodies as text, turning a string map into Headers, and
 * reading max-age from such a map through CacheControl. On IOException the body readers return an
 * empty string or null instead of throwing.
 */
package com.sky.sps.network.utils;

import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Utility class for handling OkHttp api and other crap from Square.
 */
public class OkHttpUtils {

    public static String pathAndQuery( final HttpUrl httpUrl )  {

        // java.net.URI returns decoded path and query parts, so "/a%20b?x=1" yields "/a b?x=1".
        final String rawPath = httpUrl.uri().getPath();

        final String query = httpUrl.uri().getQuery();

        // Without a query only the path comes back, with no trailing "?".
        if (TextUtils.isNotEmpty( query ) )  {
            return rawPath + "?" + query;
        } else {
            return rawPath;
        }

    }

    public static String bodyToString( final RequestBody body )  {

        try {
            final Buffer buffer = new Buffer();
            if ( null != body ) {
                // writeTo copies the whole body into the buffer; an IOException here gives "", the
                // same result as a null body.
                body.writeTo(buffer);

                return buffer.readUtf8();
            } else {
                return "";
            }

        } catch ( final IOException e ) {

            return "";
        }
    }

    public static String responseBodyToString( final ResponseBody body ) {

        if ( body != null ) {
            try {

                // string() reads the whole response and can be called only once per body; a null
                // body or a read failure gives null.
                return body.string();

            } catch ( final IOException e ) {

                SpsLogger.LOGGER.logAsync( e.getMessage() );
            }
        }

        return null;
    }

    public static Headers toHeaders( Map<String, String> headers ) {

        Headers.Builder builder =  new Headers.Builder();

        for (Map.Entry<String, String> entry : headers.entrySet()) {

            // add keeps repeated names, but map keys are unique, so each name appears once.
            builder.add( entry.getKey(), entry.getValue() );

        }

        return builder.build();
    }

    public final int cacheMaxAge( Map<String, String> headers ) {

        // maxAgeSeconds is -1 when the headers carry no max-age directive.
        return CacheControl.parse( toHeaders( headers ) ).maxAgeSeconds();
    }
}
