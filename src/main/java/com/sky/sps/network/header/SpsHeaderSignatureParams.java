/*
 * Immutable set of values that SpsHeaderUtils turns into a canonical request string and signs with
 * HMAC, either to sign an outgoing request or to check a response's signature. Instances are made
 * through SpsHeaderSignatureParamsBuilder, since the constructor is package-private.
 */
package com.sky.sps.network.header;

public class SpsHeaderSignatureParams {
    private final String client;
    private final String version;
    private final String method;
    private final String url;
    /**
     * May be null; computeSignature hashes an empty string in its place.
     */
    private final String body;
    /**
     * Null for outgoing requests, giving an empty status line in the canonical request; responses
     * carry their HTTP code here.
     */
    private final Integer statusCode;


    SpsHeaderSignatureParams(String client, String version, String method, String url, String body, Integer statusCode) {
        this.client = client;
        this.version = version;
        this.method = method;
        this.url = url;
        this.body = body;
        this.statusCode = statusCode;
    }

    public final String getClient() {
        return this.client;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getBody() {
        return this.body;
    }

    public final Integer getStatusCode() {
        return this.statusCode;
    }
}
