/*
 * Drives the library end to end against the harness server and checks the requests the server
 * logs. Login happens once and is reused across a restart, an expired token brings a new login,
 * and resetPlayback logs out. The heartbeat loop reports positions until the session is refreshed,
 * each failed request gets one retry, and bad signatures and server errors surface as error codes.
 * Each test gets a new harness in setUp and stops its server in tearDown.
 */
package com.sky.sps;

import android.app.Application;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.client.SpsHeartbeatCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpsLibraryTest {

    private SpsHarness h;

    @Before
    public void setUp() throws Exception {
        h = new SpsHarness(1000);
    }

    @After
    public void tearDown() {
        h.server.stop();
        // A test that switches signing keys and fails before switching back would otherwise leave
        // the wrong key for the next test.
        System.setProperty("sps.hmac.key", SpsHarness.KEY);
    }

    @Test
    public void playVodAndLiveLogInOnceAndReturnPlayoutData() throws Exception {
        SpsPlayVodResponsePayload movie = h.vod("movie-1").value();
        // Started before the movie is checked and awaited later, at live.value().
        SpsHarness.Result<SpsPlayLiveResponsePayload> live = SpsHarness.<SpsPlayLiveResponsePayload>call(cb -> h.sps.playLive2("channel-2", cb));

        assertEquals("movie-1", movie.getContentId());
        assertTrue(movie.getEndpoints().get(0).getUrl().endsWith("/streams/movie-1/master.m3u8"));
        assertTrue(movie.getProtection().getLicenceToken().startsWith("licence-movie-1"));
        SpsPlayLiveResponsePayload channel = live.value();
        assertEquals("channel-2", channel.getServiceKey());
        assertTrue(channel.getEndpoints().get(0).getUrl().endsWith("/streams/channel-2/master.m3u8"));
        // Both plays share a single login.
        assertEquals(1, h.count("POST /auth/tokens"));

        // the session token is kept in the vault: a restarted library plays without a new login
        h.start(1000);
        assertNotNull(h.vod("movie-3").value());
        assertEquals(1, h.count("POST /auth/tokens"));
    }

    @Test
    public void expiredTokenLogsInAgainAndLogoutEndsTheSession() throws Exception {
        h.vod("movie-1").value();
        h.server.expireTokens();
        // The play still succeeds and token POSTs go from 1 to 2, so the library logged in again
        // by itself.
        assertEquals("movie-2", h.vod("movie-2").value().getContentId());
        assertEquals(2, h.count("POST /auth/tokens"));

        h.sps.resetPlayback();
        // The session can end after resetPlayback returns, so this polls for up to 500 × 10 ms = 5
        // s.
        for (int i = 0; i < 500 && h.sps.isAuthenticated(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, h.count("DELETE /auth/tokens"));
        assertFalse(h.sps.isAuthenticated());
        // With the session ended a play fails with OVP_00200, and token POSTs stay at 2, so no new
        // login is tried.
        assertEquals("OVP_00200", h.vod("movie-3").errorCode());
        assertEquals(2, h.count("POST /auth/tokens"));
    }

    @Test
    public void heartbeatLoopRunsFromThePlayResponseUntilStopped() throws Exception {
        SpsPlayVodResponsePayload play = h.vod("movie-1").value();
        String url = play.getEvents().heartbeat.url;
        // The server logs heartbeats as "start" or "stop", the session, then the position; the
        // session is the last path segment of the heartbeat URL.
        String session = url.substring(url.lastIndexOf('/') + 1);
        AtomicInteger sent = new AtomicInteger();
        // The supplier returns 125000 and the server logs 125, so the loop divides by 1000 before
        // sending.
        h.sps.startPlaybackHeartbeat(play.getEvents(), () -> 125000, new SpsHeartbeatCallback() {
            @Override
            public void onHeartbeatSent() {
                sent.incrementAndGet();
            }

            @Override
            public void onHeartbeatFailed() {
            }
        });
        // Each pass moves the main looper clock on by 1 s so scheduled heartbeats fire without
        // real waiting, and the short sleep lets background work finish; at most 1000 passes.
        for (int i = 0; i < 1000 && sent.get() < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
        assertEquals(2, sent.get());
        // After this, the third logged heartbeat, index 2, is a stop for the same session and
        // position.
        h.sps.refreshSession();
        for (int i = 0; i < 500 && h.server.heartbeats.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("start " + session + " 125", h.server.heartbeats.get(0));
        assertEquals("stop " + session + " 125", h.server.heartbeats.get(2));

        // one-off start and stop
        assertNotNull(SpsHarness.<SpsHeartbeatStartResponsePayload>call(cb -> h.sps.startHeartbeat(url, 7, cb)).value());
        assertNotNull(SpsHarness.<SpsHeartbeatStopResponsePayload>call(cb -> h.sps.stopHeartbeat(url, 9, cb)).value());
        // The one-off calls send the position as given: 9 is logged as 9, as the fifth entry.
        assertEquals("stop " + session + " 9", h.server.heartbeats.get(4));
    }

    @Test
    public void eachFailingRequestGetsItsOwnRetry() throws Exception {
        // With 0 instead of setUp's 1000 the request after a 503 still reaches the server; in the
        // last test, with 1000, it does not.
        h.configure(0);
        h.vod("movie-1").value();
        h.server.failNext(503, 2);
        // Two failures in a row use up the single retry, so the call fails; with one failure
        // below, the retry succeeds.
        assertEquals("SERVICE_UNAVAILABLE", h.vod("movie-2").errorCode());
        h.server.failNext(503, 1);
        assertEquals("movie-3", h.vod("movie-3").value().getContentId());

        // without the response check nothing reads the failed response: it is closed before the retry
        h.sps.getOptionalParams().setAdsEnabled(false);
        h.configure(0);
        h.server.failNext(503, 1);
        assertEquals("movie-4", h.vod("movie-4").value().getContentId());
    }

    @Test
    public void badSignatureIsRefusedAndServerErrorsSilenceTheClient() throws Exception {
        h.vod("movie-1").value();

        // a client signing with another key: the server refuses it, and its answer does not verify
        System.setProperty("sps.hmac.key", "another-key");
        assertEquals("SIGNATURE_VALIDATION_ERROR", h.vod("movie-2").errorCode());
        // without the response check, the server's own error comes back parsed
        h.sps.getOptionalParams().setAdsEnabled(false);
        h.configure(1000);
        assertEquals("OVP_00311", h.vod("movie-2").errorCode());
        System.setProperty("sps.hmac.key", SpsHarness.KEY);

        h.server.failNext(503, 1);
        // With 1000 configured, a single 503 already fails the call.
        assertEquals("SERVICE_UNAVAILABLE", h.vod("movie-3").errorCode());
        int seen = h.server.requests.size();
        // The second call returns the same error without any request reaching the server, as the
        // unchanged request count shows.
        assertEquals("SERVICE_UNAVAILABLE", h.vod("movie-4").errorCode());
        assertEquals(seen, h.server.requests.size());
        // 1100 ms, just past the configured 1000, lets requests go through again.
        Thread.sleep(1100);
        assertEquals("movie-5", h.vod("movie-5").value().getContentId());
    }
}
