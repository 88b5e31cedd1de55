/*
 * OkHttp interceptor that adds the SkyOTT identity headers and an HMAC signature header to each
 * outgoing request, and can also check the signature on each response. intercept runs signRequest,
 * which builds the headers in buildHeaders, signs them through
 * SpsHeaderUtils.createAuthorizationHeader and copies them onto a new request without the pin
 * override flag. The request then proceeds. If verifyResponses is set, verifyResponse reads the
 * body, checks it against the response headers and status code, and returns a copy that carries
 * the body it read.
 */
package com.sky.sps.network.interceptor;

import androidx.annotation.NonNull;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.network.exception.SpsInvalidSignatureException;
import com.sky.sps.network.header.SpsHeaderSignatureParams;
import com.sky.sps.network.header.SpsHeaderSignatureParamsBuilder;
import com.sky.sps.network.header.SpsHeaderUtils;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.CollectionUtils;
import com.sky.sps.utils.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SpsHeaderInterceptor implements Interceptor {

    /**
     * Sent as the version in the authorization header and also signed inside the canonical
     * request, for both requests and responses.
     */
    private static final String VERSION               = "1.0";
    private final String client;
    private final String provider;
    private final String country;
    private final String territory;
    private final String agent;
    private final String proposition;
    private final String device;
    private final String platform;

    /**
     * Marker that a caller sets on a request to get x-skyott-pinoverride: true; its value is
     * parsed with Boolean.valueOf, and it is stripped before the request leaves.
     */
    public static final String PIN_OVERRIDE_FLAG_HEADER = "spslib-pinoverride-flag";

    private SpsAccountManager accountManager;
    private OkHttpUtils okHttpUtils;
    private CollectionUtils collectionUtils;
    private SpsHeaderUtils headerUtils;
    /**
     * When false, responses pass through unread and unchecked.
     */
    private boolean verifyResponses;

    public SpsHeaderInterceptor(SpsAccountManager accountManager,
                                SpsHeaderUtils headerUtils,
                                OkHttpUtils okHttpUtils,
                                CollectionUtils collectionUtils,
                                String country,
                                String client,
                                String provider,
                                String territory,
                                String agent,
                                String proposition,
                                String device,
                                String platform,
                                boolean verifyResponses) {
        this.country            = country;
        this.client             = client;
        this.provider        = provider;
        this.territory          = territory;
        this.agent              = agent;
        this.proposition        = proposition;
        this.device             = device;
        this.platform           = platform;
        this.accountManager     = accountManager;
        this.okHttpUtils        = okHttpUtils;
        this.collectionUtils    = collectionUtils;
        this.headerUtils        = headerUtils;
        this.verifyResponses    = verifyResponses;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        Request signedRequest = signRequest(request);


        // The signed request, not the original, goes down the chain, so later interceptors and the
        // server see the added headers.
        Response response = chain.proceed(signedRequest);

        // Verification runs after proceed, so a bad signature surfaces as
        // SpsInvalidSignatureException thrown from this call.
        if (verifyResponses) {
            response = verifyResponse(response);
        }

        return response;
    }

    /**
     * Checks whether an override header has been set, and if so converts it to the corresponding
     * SkyOTT header, before removing the override header from the request. This prevents the
     * server from receiving it.
     *
     * Also sets the standard SPS headers and adds a signature header
     *
     * @param request   the request to sign
     * @return  the signed request
     */
    private Request signRequest(Request request) {
        Request.Builder builder = request.newBuilder();

        // Builder.header replaces any existing value of the same name, so values the caller
        // supplied for these headers are overwritten.
        for (Map.Entry<String, String> entry : buildHeaders(request).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        // Removed only after buildHeaders has read it from the original request; the flag is not
        // in the signed header set, so removing it does not change the signature.
        removeOverrideFlag(builder);

        return builder.build();
    }

    private static void removeOverrideFlag(Request.Builder builder) {
        builder.removeHeader(PIN_OVERRIDE_FLAG_HEADER);
    }

    private Map<String, String> buildHeaders(Request request){
        TreeMap<String, String> headers = new TreeMap<>();
        // Without a token the user token header is left out entirely and so is not signed.
        String ott = accountManager.getOttToken();

        if(ott != null) {
            headers.put(SpsHeaderUtils.HEADER_USER_TOKEN, ott);
        }

        if (TextUtils.isNotEmpty(country)) {
            headers.put(SpsHeaderUtils.HEADER_COUNTRY, country);
        }

        headers.put(SpsHeaderUtils.HEADER_TERRITORY, territory);
        headers.put(SpsHeaderUtils.HEADER_AGENT, agent);
        headers.put(SpsHeaderUtils.HEADER_PROVIDER, provider);

        if(hasPinOverride(request)) {
            headers.put(SpsHeaderUtils.HEADER_PIN_OVERRIDE, String.valueOf(true));
        }

        // A fresh id for each call; it is not in SpsHeaderUtils' signed header set, so it does not
        // affect the signature.
        headers.put(SpsHeaderUtils.HEADER_REQUEST_ID, UUID.randomUUID().toString());
        headers.put(SpsHeaderUtils.HEADER_PROPOSITION, proposition);
        headers.put(SpsHeaderUtils.HEADER_DEVICE, device);
        headers.put(SpsHeaderUtils.HEADER_PLATFORM, platform);

        // signature header needs to be the last item added so that it isn't part of the signature itself!
        String signature = computeSignature(request, headers);
        headers.put(SpsHeaderUtils.HEADER_SIGNATURE, signature);

        return headers;
    }

    private static boolean hasPinOverride(Request request) {
        String header = request.headers().get(PIN_OVERRIDE_FLAG_HEADER);
        // An absent header gives false; Boolean.valueOf is true only for "true" in any case, so
        // values like "yes" or "1" do not count.
        return header != null && Boolean.valueOf(header);
    }

    /**
     * The params carry no status code, so the canonical request has an empty status line; the
     * timestamp is taken inside createAuthorizationHeader.
     */
    private String computeSignature(Request request, TreeMap headers) {
        SpsHeaderSignatureParams params = new SpsHeaderSignatureParamsBuilder(
                client,
                VERSION,
                request.method(),
                okHttpUtils.pathAndQuery(request.url()),
                okHttpUtils.bodyToString(request.body()))
                .build();

        return headerUtils.createAuthorizationHeader(headers, params);
    }

    private Response verifyResponse(Response response) throws SpsInvalidSignatureException, IOException {
        ResponseBody body = response.body();
        // string() reads the whole body, and the stream can be consumed only once, which is why
        // rebuildResponse must put a fresh body back.
        String responseBody = body != null ? body.string() : null;


        // A failed check throws instead of returning, so the caller never receives content that
        // failed verification.
        if (!isResponseValid(response, responseBody)) {
            throw new SpsInvalidSignatureException();
        }


        return rebuildResponse(response, responseBody);
    }

    private boolean isResponseValid(Response response, String responseBody) {
        Request request = response.request();

        // Mirrors the request parameters but uses the response body and the response status code,
        // both of which the server's signature covers; method and path come from the request
        // attached to the response.
        SpsHeaderSignatureParams signatureParams = new SpsHeaderSignatureParamsBuilder(
                client,
                VERSION,
                request.method(),
                okHttpUtils.pathAndQuery(request.url()),
                responseBody)
                .setStatusCode(response.code())
                .build();

        // verifySignature reads the x-sky-signature value and the Cache-Control max-age from this
        // flattened map, and takes the signed header subset from it.
        Map<String, String> collapsedHeaders = collectionUtils.joinListValues(response.headers().toMultimap());
        // The signature must match, and its timestamp must be after now minus the larger of
        // max-age and 600 seconds and before now plus 600; with now 1000 and max-age 60, that is
        // 400 < t < 1600.
        return headerUtils.verifySignature(collapsedHeaders, signatureParams);
    }

    private static Response rebuildResponse(Response response, String responseBody) {
        Response.Builder builder = response.newBuilder();
        ResponseBody body = response.body();

        if (body != null) {
            // Rebuilt from the string read earlier, keeping the original content type; with a null
            // original body the builder is left unchanged.
            builder.body(ResponseBody.create(body.contentType(), responseBody));
        }

        return builder.build();
    }
}
