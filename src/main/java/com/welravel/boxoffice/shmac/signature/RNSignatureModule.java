/*
 * Exposes to JavaScript, under the name "RNSignature", a method that signs a description of a
 * request. generateSignature turns the map into a newline-separated canonical string and signs it
 * with the injected HmacProvider, resolving the promise with the result. Headers and payload are
 * reduced to MD5 hex first; every other field goes into the string as it is.
 */
package com.welravel.boxoffice.shmac.signature;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sky.sps.hmac.HmacProvider;

import org.jetbrains.annotations.NotNull;

public class RNSignatureModule extends ReactContextBaseJavaModule implements SpsSignatureModule {

    private static final String NEW_LINE_MARK = "\n";
    private static final String KEY_METHOD = "method";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_PATH = "path";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_CLIENT = "client";
    private static final String KEY_VERSION = "version";

    @NonNull
    private HmacProvider mHMAC;

    public RNSignatureModule(@NonNull ReactApplicationContext reactContext,
                             @NonNull HmacProvider hmac) {
        super(reactContext);

        mHMAC = hmac;
    }

    @Override
    @ReactMethod
    public void generateSignature(@NonNull ReadableMap payload,
                                  @NonNull Promise promise) {
        try {
            String signPayload = getPayload(payload);
            promise.resolve(mHMAC.sign(signPayload));
        } catch (UnsatisfiedLinkError ex) {
            promise.reject(new Throwable(ex));
        }
    }

    @NonNull
    private String getPayload(ReadableMap payload) {
        // Headers and payload are read as strings, so the JavaScript side must send them already
        // serialized.
        String md5HeadersHex = Encryptor.md5Hex(payload.getString(KEY_HEADERS));
        String md5PayloadHex = Encryptor.md5Hex(payload.getString(KEY_PAYLOAD));
        // The field order is fixed: method, path, status, client, version, headers hash,
        // timestamp, payload hash. Each field, including the last, ends with a newline. Changing
        // the order or dropping the trailing newline changes the string that gets signed.
        return        payload.getString(KEY_METHOD) + NEW_LINE_MARK
                    + payload.getString(KEY_PATH) + NEW_LINE_MARK
                    + payload.getString(KEY_STATUS) + NEW_LINE_MARK
                    + payload.getString(KEY_CLIENT) + NEW_LINE_MARK
                    + payload.getString(KEY_VERSION) + NEW_LINE_MARK
                    + md5HeadersHex + NEW_LINE_MARK
                    + payload.getString(KEY_TIMESTAMP) + NEW_LINE_MARK
                    + md5PayloadHex + NEW_LINE_MARK;
    }

    @NotNull
    @Override
    public String getName() {
        return "RNSignature";
    }
}
