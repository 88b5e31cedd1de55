/*
 * Builds one test fixture: it sets the signing key property, starts an SpsStandInServer, gives the
 * library a fresh vault account, and initialises and configures the library against the server's
 * URL. Tests fire calls through vod or call, which each hand the library a Result callback, then
 * block in Result.await, which runs the Robolectric main looper until the callback arrives. start
 * can be called again to reinitialise the library over the same vault, so what the library stored
 * there, such as its session token, carries over. count reads the server's request log to check
 * what actually went over the wire.
 */
package com.sky.sps;

import android.content.Context;

import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.client.ClientParamsBuilder;
import com.sky.sps.client.InitParamsBuilder;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.client.SpsLibrary;
import com.sky.sps.client.SpsLibraryApi;
import com.sky.sps.client.SpsProposition;
import com.sky.sps.client.SpsProvider;
import com.sky.sps.errors.SpsError;
import com.sky.sps.security.HMAC;
import com.sky.sps.standin.SpsStandInServer;
import com.sky.sps.vault.VaultApi;
import com.sky.vault.VaultLibrary;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Starts the stand-in service and the library against it, as an app would. */
final class SpsHarness {

    /**
     * Tests that switch the sps.hmac.key property set it back to this value.
     */
    static final String KEY = "stand-in-hmac-key";

    final SpsStandInServer server;
    final VaultApi vault;
    SpsLibraryApi sps;

    SpsHarness(int silenceMs) throws Exception {
        System.setProperty("sps.hmac.key", KEY);
        // The two strings are the entitlement and the parental rating the server reports;
        // SpsServicesTest expects isEntitled("1234") and a rating of "15".
        server = new SpsStandInServer(0, "1234", "15");
        // Clearing the static instance makes getOrCreateApi2 build a new vault instead of
        // returning one left by an earlier test.
        Field instance = VaultLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each harness its own account name, so no token stored by an
        // earlier test is found.
        vault = VaultLibrary.getOrCreateApi2("sps-test-" + System.nanoTime(), context);
        start(silenceMs);
        // Set once, after the first start; a later start reuses the same vault.
        sps.setAccessToken("web-token-1");
    }

    /** initialise and configure a new library, as after an app restart */
    void start(int silenceMs) {
        Context context = RuntimeEnvironment.getApplication();
        SpsLibrary.initialise(new InitParamsBuilder(context, false, SpsProposition.SKYSPORTSBOXOFFICE, "boxoffice", "GB",
                1800000L, SpsProvider.SBO, new HMAC(), vault).build());
        // configure needs this instance, so initialise must run first.
        sps = SpsLibrary.requireInstance();
        configure(silenceMs);
    }

    void configure(int silenceMs) {
        // silenceMs reaches setMaxBitrate unchanged; the tests pass 1000 or 0.
        sps.setClientParams(new ClientParamsBuilder("device-1", "drm-device-1").setServerUrl(server.url())
                .setMaxBitrate(silenceMs).setTimeoutSeconds(1).setTimeoutMs(5000).build());
    }

    /**
     * Returns at once; the caller waits with value() or errorCode().
     */
    Result<SpsPlayVodResponsePayload> vod(String contentId) {
        Result<SpsPlayVodResponsePayload> result = new Result<>();
        sps.playVod(contentId, result);
        return result;
    }

    long count(String request) {
        // Counts exact matches such as "POST /auth/tokens".
        return server.requests.stream().filter(request::equals).count();
    }

    /** the result of one library call: its value, or its error */
    static final class Result<T> implements SpsCallback<T> {
        /**
         * Released by whichever callback comes first; value and error are read only after await
         * sees it at zero.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        SpsError error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done.countDown();
        }

        @Override
        public void onError(SpsError e) {
            error = e;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            // Up to 1000 waits of 10 ms, about 10 s, running the main looper between them so
            // callbacks posted there are delivered; the loop stops as soon as the latch opens.
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            if (done.getCount() != 0) {
                throw new AssertionError("no answer");
            }
            return this;
        }

        T value() throws InterruptedException {
            await();
            if (error != null) {
                throw new AssertionError("failed with " + error.getMessage());
            }
            return value;
        }

        String errorCode() throws InterruptedException {
            await();
            // The error's message is what tests compare with codes such as SERVICE_UNAVAILABLE;
            // null means the call succeeded.
            return error == null ? null : error.getMessage();
        }
    }

    /**
     * Lets any callback-taking library method be awaited: the lambda receives a fresh Result to
     * pass on as its callback.
     */
    static <T> Result<T> call(Consumer<SpsCallback<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        return result;
    }
}
