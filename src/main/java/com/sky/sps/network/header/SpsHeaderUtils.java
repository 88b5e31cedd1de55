package com.sky.sps.network.header;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sky.blt.BltApi;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.SecurityUtils;
import com.sky.sps.utils.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

/**
 * Builds and checks the SkyOTT HMAC signature over a canonical request. Only headers named in
 * HEADER_NAMES are signed. The request id and the signature header are not signed.
 */
public class SpsHeaderUtils {

    public static final String HEADER_AGENT                 = "x-skyott-agent";
    public static final String HEADER_PROVIDER              = "x-skyott-provider";
    public static final String HEADER_SIGNATURE             = "x-sky-signature";
    public static final String HEADER_PIN_OVERRIDE          = "x-skyott-pinoverride";
    public static final String HEADER_REQUEST_ID            = "x-skyint-requestid";
    public static final String HEADER_PROPOSITION           = "x-skyott-proposition";
    public static final String HEADER_DEVICE                = "x-skyott-device";
    public static final String HEADER_PLATFORM              = "x-skyott-platform";
    public static final String HEADER_USER_TOKEN            = "x-skyott-usertoken";
    public static final String HEADER_COUNTRY               = "x-skyott-country";
    public static final String HEADER_TERRITORY             = "x-skyott-territory";

    /**
     * Headers covered by the signature. Adding or removing a name changes every signature, so both
     * ends must agree. Order here is irrelevant because filterSignedHeaders sorts by name.
     */
    private static final String[] HEADER_NAMES = {
            HEADER_USER_TOKEN,
            HEADER_COUNTRY,
            HEADER_TERRITORY,
            HEADER_AGENT,
            HEADER_PROPOSITION,
            HEADER_DEVICE,
            HEADER_PLATFORM,
            HEADER_PROVIDER,
            HEADER_PIN_OVERRIDE
    };
    private static final Set<String> HEADER_NAME_SET = new HashSet<>(Arrays.asList(HEADER_NAMES));
    private final SecurityUtils securityUtils;
    private final BltApi bltApi;
    private final HmacProvider hmacProvider;
    private final OkHttpUtils okHttpUtils;

    public SpsHeaderUtils(BltApi bltApi, HmacProvider hmacProvider, SecurityUtils securityUtils, OkHttpUtils okHttpUtils) {
        this.securityUtils = securityUtils;
        this.bltApi = bltApi;
        this.hmacProvider = hmacProvider;
        this.okHttpUtils = okHttpUtils;
    }

    public final String createAuthorizationHeader(Map<String, String> headers, SpsHeaderSignatureParams params) {
        // Whole seconds from bltApi's universal clock. The same value is both signed and sent, so
        // the receiver can recompute the signature.
        long timestamp = TimeUnit.MILLISECONDS.toSeconds(bltApi.getUniversalTimeMillis());

        // Produces e.g. SkyOTT client="c",signature="s",timestamp="1000",version="1.0".
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale.
        return String.format(
                Locale.ENGLISH,
                "SkyOTT client=\"%s\",signature=\"%s\",timestamp=\"%d\",version=\"%s\"",
                params.getClient(),
                computeSignature(headers, params, timestamp),
                timestamp,
                params.getVersion());
    }

    /**
     * Reads x-sky-signature, recomputes the signature using the timestamp found there, and accepts
     * only a matching signature inside the time window. A missing or empty header, timestamp or
     * signature gives false. A non-numeric timestamp throws NumberFormatException.
     */
    public final boolean verifySignature(Map<String, String> headers, SpsHeaderSignatureParams params) {
        String signature = headers.get(HEADER_SIGNATURE);
        if (TextUtils.isNotEmpty(signature)) {
            final Map<String, String> signatureParams = new HashMap<>();
            final String data = signature.replace("SkyOTT ", "");
            // Quotes are dropped and pairs are split on commas, so values cannot contain commas.
            // Each pair is split at its first '=', so a value may contain '='. Pairs without a
            // name are skipped, and a duplicate name keeps its last value.
            for (String pair : data.replaceAll("\"", "").split(",")) {
                final int index = pair.indexOf("=");

                if (index > 0) {
                    signatureParams.put(pair.substring(0, index), pair.substring(index + 1));
                }
            }

            final String tStr = signatureParams.get("timestamp");
            final String heroSig = signatureParams.get("signature");

            if (TextUtils.isNotEmpty(tStr) && TextUtils.isNotEmpty(heroSig)) {
                final long timestamp = Long.parseLong(tStr);
                final String computedSig = computeSignature(headers, params, timestamp);

                final long now = TimeUnit.MILLISECONDS.toSeconds(bltApi.getUniversalTimeMillis());
                // 600 seconds of tolerated clock difference in either direction.
                final long allowableSkew = TimeUnit.MINUTES.toSeconds(10);

                // Max age comes from Cache-Control in the same headers. OkHttp reports -1 when it
                // is absent, so only the skew applies. Example: now 1000, max-age 60, skew 600
                // accepts 400 < timestamp < 1600.
                return heroSig.equals(computedSig)
                        && isWithinWindow(
                                timestamp,
                                CacheControl.parse(okHttpUtils.toHeaders(headers)).maxAgeSeconds(),
                                now,
                                allowableSkew);
            }
        }

        return false;
    }

    /**
     * Splits a SkyOTT header into name/value pairs with the same rules as verifySignature.
     */
    private static Map<String, String> parseAuthorizationHeader(@NonNull String header) {
        final Map<String, String> sigParams = new HashMap<>();

        String[] nameValues = header.replace("SkyOTT ", "")
                .replaceAll("\"", "").split(",");

        for (String nameValue : nameValues) {
            int index = nameValue.indexOf("=");
            if (index > 0) {
                sigParams.put(nameValue.substring(0, index), nameValue.substring(index + 1));
            }
        }

        return sigParams;
    }

    /**
     * An HMAC signature has a timestamp from which it starts being valid, and a maximum age which
     * defines how long it is valid for after that initial timestamp. This method checks to see if
     * a given timestamp is still within that validity window.
     * <p>
     * As well as the timestamp and its max age, the current time and an amount of time to allow
     * for possible clock skew between client and server can be defined. This
     * method will return true if the given timestamp is valid at the given current time.
     *
     * @param timestampSeconds  the timestamp to validate. In Unix seconds since epoch.
     * @param maxAgeSeconds     the timestamp's max age. In seconds.
     * @param currentTimeSeconds the currentTime time of the validity check. In Unix seconds since epoch.
     * @param allowableSkewSeconds the amount of time to allow for clock skew. In seconds.
     * @return true if the timestamp is still within its valid time window, false otherwise
     */
    @VisibleForTesting
    private static boolean isWithinWindow(long timestampSeconds, long maxAgeSeconds, long currentTimeSeconds, long allowableSkewSeconds) {
        // A timestamp older than now minus the larger of its max age and the allowable skew,
        // or newer than now plus the allowable skew, is outside of the validity window.
        return (currentTimeSeconds - Math.max(maxAgeSeconds, allowableSkewSeconds) < timestampSeconds)
                && (timestampSeconds < currentTimeSeconds + allowableSkewSeconds);
    }

    private long getCurrentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(bltApi.getUniversalTimeMillis());
    }

    /**
     * One "name: value\n" line per signed header, sorted by name. Values are used verbatim, so any
     * whitespace difference changes the signature. No signed headers gives "".
     */
    private String canonicalHeaders(Map<String, String> headers) {
        final Map<String, String> filteredHeaders = filterSignedHeaders(headers);
        final StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> entry : filteredHeaders.entrySet()) {
            builder.append(entry.getKey().toLowerCase(Locale.ROOT));
            builder.append(": ");
            builder.append(entry.getValue());
            builder.append('\n');
        }
        return builder.toString();
    }

    private static Map<String, String> filterSignedHeaders(Map<String, String> headers) {
        // TreeMap sorts by name, so both ends build the same order whatever the input map's order.
        // Matching is case-sensitive, so only keys already in lowercase are signed.
        final Map<String, String> filteredHeaders = new TreeMap<>();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (HEADER_NAME_SET.contains(entry.getKey())) {
                filteredHeaders.put(entry.getKey(), entry.getValue());
            }
        }

        return filteredHeaders;
    }

    /**
     * Eight newline-terminated lines: method, path and query, status, client, version, md5 of
     * canonical headers, timestamp, and md5 of body. Changing any line or their order changes the
     * signature.
     */
    private String computeSignature(Map<String, String> headers, SpsHeaderSignatureParams params, long timestamp) {
        String canonicalHeaders = canonicalHeaders(headers);

        String body = params.getBody() == null ? "" : params.getBody();
        String status = params.getStatusCode() == null ? "" : String.valueOf(params.getStatusCode());
        String canonicalRequest = String.format(
                Locale.ENGLISH,
                "%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n",
                params.getMethod(),
                params.getUrl(),
                status,
                params.getClient(),
                params.getVersion(),
                securityUtils.md5(canonicalHeaders),
                timestamp,
                securityUtils.md5(body));

        return hmacProvider.sign(canonicalRequest);
    }
}
