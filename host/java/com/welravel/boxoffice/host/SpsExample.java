// The service client example: the playback/sign-in service library (com.sky.sps) with its vault
// (com.sky.vault), run under Robolectric on the user's values:
//   bash host/start SpsExample <web token> <VOD content id> <live content id> <PIN>
// The server is the setting sps.server.url (or SPS_SERVER_URL; default http://127.0.0.1:8089), the
// signing key sps.hmac.key (or SPS_HMAC_KEY). Each call prints what it returns or the SpsError it gets.
package com.welravel.boxoffice.host;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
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
import com.sky.sps.vault.VaultApi;
import com.sky.vault.VaultLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpsExample {

    /**
     * Answers are printed as their Gson JSON form.
     */
    private static final Gson GSON = new Gson();

    public static void main(String[] args) {
        // Exactly four arguments are required; otherwise the usage is printed and the exit status
        // is 2.
        if (args.length != 4) {
            System.err.println("usage: bash host/start SpsExample <web token> <VOD content id> <live content id> <PIN>");
            System.exit(2);
        }
        System.setProperty("example.args", String.join("\n", args));
        AppHost.run(SpsExample.class);
    }

    @Test
    public void run() throws Exception {
        // Arguments arrive through a system property, since JUnit cannot pass them to the test;
        // the -1 limit keeps empty ones.
        String[] args = System.getProperty("example.args").split("\n", -1);
        String token = args[0], vodId = args[1], liveId = args[2], pin = args[3];
        // The system property wins over the environment variable, which wins over the built-in
        // default.
        String url = System.getProperty("sps.server.url", System.getenv().getOrDefault("SPS_SERVER_URL", "http://127.0.0.1:8089"));
        Context context = RuntimeEnvironment.getApplication();

        // The same vault goes into the library's initialisation and is used again at the end for a
        // direct write and read.
        VaultApi vault = VaultLibrary.getOrCreateApi2("example", context);
        SpsLibrary.initialise(new InitParamsBuilder(context, false, SpsProposition.SKYSPORTSBOXOFFICE, "boxoffice", "GB",
                1800000L, SpsProvider.SBO, new HMAC(), vault).build());
        // requireInstance works only after initialise, so the order of these calls matters.
        SpsLibraryApi sps = SpsLibrary.requireInstance();
        // The client parameters and access token are set before any call that reaches the server.
        sps.setClientParams(new ClientParamsBuilder("example-device", "example-drm-device").setServerUrl(url)
                .setMaxBitrate(1000).setTimeoutSeconds(1).setTimeoutMs(5000).build());
        sps.setAccessToken(token);
        System.out.println("library initialised against " + url);

        // Each result is null when the call failed or got no answer, which the heartbeat choice
        // below relies on.
        SpsPlayVodResponsePayload vod = call("playVod " + vodId, cb -> sps.playVod(vodId, cb));
        SpsPlayLiveResponsePayload live = call("playLive " + liveId, cb -> sps.playLive2(liveId, cb));
        // The heartbeat URL comes from the VOD answer if there is one, otherwise from the live
        // answer.
        String heartbeat = vod != null ? vod.getEvents().heartbeat.url : live != null ? live.getEvents().heartbeat.url : null;
        if (heartbeat == null) {
            System.out.println("heartbeat: no play response gave its URL");
        } else {
            // The explicit type witness is needed because an implicitly typed lambda cannot fix T
            // here, unlike the assignments above.
            SpsExample.<SpsHeartbeatStartResponsePayload>call("startHeartbeat " + heartbeat, cb -> sps.startHeartbeat(heartbeat, 60, cb));
            SpsExample.<SpsHeartbeatStopResponsePayload>call("stopHeartbeat " + heartbeat, cb -> sps.stopHeartbeat(heartbeat, 1, cb));
        }
        // A fresh random id on every run, passed to createBookmark as its third argument.
        String uuid = UUID.randomUUID().toString();
        SpsExample.<SpsCreateBookmarkResponsePayload>call("createBookmark " + vodId + " 120 " + uuid, cb -> sps.createBookmark(vodId, 120, uuid, cb));
        SpsExample.<SpsGetBookmarkResponsePayload>call("getBookmark " + vodId, cb -> sps.getBookmark(vodId, cb));
        call("getUserDetails", sps::getUserDetails);
        call("getParentalControl", sps::getParentalControl);
        // isEntitled answers synchronously, so it needs no callback or waiting.
        System.out.println("PIN " + pin + ": " + (sps.isEntitled(pin) ? "accepted" : "refused"));
        SpsInitDLResponsePayload download = SpsExample.<SpsInitDLResponsePayload>call("initDownload " + vodId, cb -> sps.initDownload(vodId, cb));
        if (download != null) {
            // the service's list answers with the transactions deleted (within the days given)
            SpsExample.<SpsDeleteDLResponsePayload>call("deleteDownload " + download.getTransactionId(), cb -> sps.deleteDownload(download.getTransactionId(), cb));
        }
        // Runs whether or not a download was created, asking for deleted downloads with 30 as the
        // days argument.
        SpsExample.<SpsGetDLResponsePayload>call("getDownload DELETED", cb -> sps.getDownload(SpsDownloadStatus.DELETED, 30, cb));
        call("getRecentlyWatched", sps::getRecentlyWatched);
        sps.resetPlayback();
        // Polls every 10 ms for up to 500 rounds (about 5 s) until isAuthenticated turns false,
        // then prints what it finally reports.
        for (int i = 0; i < 500 && sps.isAuthenticated(); i++) {
            Thread.sleep(10);
        }
        System.out.println("logout: authenticated=" + sps.isAuthenticated());

        // Writes a value straight through the vault and reads it back, independent of the library
        // calls.
        vault.writeValue2("last-played", vodId);
        System.out.println("vault last-played: " + vault.readValue2("last-played"));
    }

    /** Makes one library call and prints its answer (as JSON) or its error; returns the answer, or null. */
    @SuppressWarnings("unchecked")
    private static <T> T call(String name, Consumer<SpsCallback<T>> call) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back the result, and the latch
        // counts down on success or error alike.
        Object[] answer = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new SpsCallback<T>() {
            @Override
            public void onSuccess(T value) {
                answer[0] = value;
                done.countDown();
            }

            @Override
            public void onError(SpsError error) {
                answer[0] = error;
                done.countDown();
            }
        });
        // The answer may come from another thread or from a main-looper task, so each round waits
        // 10 ms and then idles the looper, for up to 1000 rounds (about 10 s of waiting).
        for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        // No answer and an error both return null; a success whose value is null prints "null" and
        // also returns null.
        if (done.getCount() != 0) {
            System.out.println(name + ": no answer");
        } else if (answer[0] instanceof SpsError) {
            System.out.println(name + ": " + answer[0].getClass().getSimpleName() + " " + ((SpsError) answer[0]).getMessage());
        } else {
            System.out.println(name + ": " + GSON.toJson(answer[0]));
            return (T) answer[0];
        }
        return null;
    }
}
