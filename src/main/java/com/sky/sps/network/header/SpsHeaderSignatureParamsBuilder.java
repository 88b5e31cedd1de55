/*
 * Takes the five request values at construction and an optional status code, then produces an
 * immutable SpsHeaderSignatureParams. Requests are signed without a status code, while response
 * verification sets one before build().
 */
package com.sky.sps.network.header;

public class SpsHeaderSignatureParamsBuilder {
    private final String client;
    private final String version;
    private final String method;
    private final String url;
    private final String body;
    /**
     * Stays null unless setStatusCode is called.
     */
    private Integer statusCode;


    public SpsHeaderSignatureParamsBuilder(String client, String version, String method, String url, String body) {
        this.client = client;
        this.version = version;
        this.method = method;
        this.url = url;
        this.body = body;
    }

    /**
     * The int is boxed, so once set the status code is never null.
     */
    public final SpsHeaderSignatureParamsBuilder setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public final SpsHeaderSignatureParams build() {
        return new SpsHeaderSignatureParams(this.client, this.version, this.method, this.url, this.body, this.statusCode);
    }
}
