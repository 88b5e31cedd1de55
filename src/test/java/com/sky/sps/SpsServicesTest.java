/*
 * Covers the library's services other than playback against the harness server: bookmarks, user
 * details and parental control, the download transaction lifecycle, recently watched and device
 * registration. It also checks a play under a Turkish default locale and the web OAuth handler
 * that takes a token out of a redirect. Results are read through SpsHarness.call or vod and
 * checked against payloads and, where it matters, the server's request log.
 */
package com.sky.sps;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.sky.sps.client.SpsBatchUpdateStatus;
import com.sky.sps.components.SkyWebOauthCallback;
import com.sky.sps.components.SkyWebOauthHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpsServicesTest {

    private SpsHarness h;

    @Before
    public void setUp() throws Exception {
        h = new SpsHarness(1000);
    }

    @After
    public void tearDown() {
        h.server.stop();
    }

    @Test
    public void bookmarksCreatedReadBackAndList() throws Exception {
        // Positions 120 and 300; value() is called only so an error fails the test.
        SpsHarness.<SpsCreateBookmarkResponsePayload>call(cb -> h.sps.createBookmark("movie-1", 120, "uuid-1", cb)).value();
        SpsHarness.<SpsCreateBookmarkResponsePayload>call(cb -> h.sps.createBookmark("movie-2", 300, "uuid-2", cb)).value();

        SpsGetBookmarkResponsePayload one = SpsHarness.<SpsGetBookmarkResponsePayload>call(cb -> h.sps.getBookmark("movie-2", cb)).value();
        assertEquals("movie-2", one.getContentId());
        assertEquals(Integer.valueOf(300), one.getStreamPosition());
        assertEquals("uuid-2", one.getMetadata().getUuid());

        // With 1 and 1 the first listed bookmark is movie-2 while getCount still reports both; the
        // synchronous overload below, with 0 and 10, lists both.
        SpsGetAllBookmarksResponsePayload all = SpsHarness.<SpsGetAllBookmarksResponsePayload>call(cb -> h.sps.getAllBookmarks(1, 1, null, cb)).value();
        assertEquals(Integer.valueOf(2), all.getCount());
        assertEquals("movie-2", all.getBookmarks().get(0).getContentId());
        assertEquals(2, h.sps.getAllBookmarks(0, 10, null).getBookmarks().size());
    }

    @Test
    public void userDetailsParentalControlAndPinChecks() throws Exception {
        SpsUserDetailsResponsePayload me = SpsHarness.<SpsUserDetailsResponsePayload>call(cb -> h.sps.getUserDetails(cb)).value();
        assertNotNull(me.getUserId());
        assertEquals("GB", me.getProviderTerritory());
        // isOnline reads false after user details and turns true only once the parental-control
        // answer has arrived.
        assertFalse(h.sps.isOnline());

        SpsParentalControlResponsePayload control = SpsHarness.<SpsParentalControlResponsePayload>call(cb -> h.sps.getParentalControl(cb)).value();
        assertEquals("15", control.getRating());
        assertTrue(h.sps.isOnline());
        // "1234" and "15" are the entitlement and rating the harness server was built with.
        assertTrue(h.sps.isEntitled("1234"));
        assertFalse(h.sps.isEntitled("4321"));
        assertTrue(h.sps.isSupported("18"));
        assertTrue(h.sps.isSupported("R18"));
        assertFalse(h.sps.isSupported("PG"));
    }

    @Test
    public void downloadTransactionGoesFromInitToDeleted() throws Exception {
        SpsInitDLResponsePayload init = SpsHarness.<SpsInitDLResponsePayload>call(cb -> h.sps.initDownload("movie-1", cb)).value();
        String id = init.getTransactionId();
        // The licence token starts with the content id, in the same form as the play calls return.
        assertTrue(init.getProtection().getLicenceToken().startsWith("licence-movie-1"));

        SpsHarness.<SpsCancelDLResponsePayload>call(cb -> h.sps.cancelDownload(id, cb)).value();
        SpsHarness.<SpsDeleteDLResponsePayload>call(cb -> h.sps.deleteDownload(id, cb)).value();
        // After cancel and delete the transaction is listed under DELETED; 30 is passed as given.
        SpsGetDLResponsePayload deleted = SpsHarness.<SpsGetDLResponsePayload>call(cb -> h.sps.getDownload(SpsDownloadStatus.DELETED, 30, cb)).value();
        assertEquals(id, deleted.getDeleted().get(0).getId());

        SpsBatchUpdateDLResponsePayload batch = SpsHarness.<SpsBatchUpdateDLResponsePayload>call(
                cb -> h.sps.batchUpdateDownloads(Arrays.asList(id, "unknown"), SpsBatchUpdateStatus.DOWNLOADED, cb)).value();
        // Only the known id is confirmed; the unknown one comes back keyed in the error map
        // instead of failing the whole call.
        assertEquals(Arrays.asList(id), batch.getTransactionsConfirmed());
        assertTrue(batch.getTransactionsInError().containsKey("unknown"));

        SpsBaseProtectionPayload protection = SpsHarness.<SpsBaseProtectionPayload>call(cb -> h.sps.getProtection(SpsProtectionType.VGC, cb)).value();
        assertNotNull(protection.getLicenceToken());
        // The protection type's name ends up as the last path segment of the request.
        assertTrue(h.server.requests.contains("GET /download/initialisation-token/VGC"));
    }

    @Test
    public void recentlyWatchedAndRegisterDeviceAnswer() throws Exception {
        // Playing movie-7 first makes it the first viewing in the list.
        h.vod("movie-7").value();
        SpsRecentlyWatchedResponsePayload watched = SpsHarness.<SpsRecentlyWatchedResponsePayload>call(cb -> h.sps.getRecentlyWatched(cb)).value();
        assertEquals("movie-7", watched.getViewings().get(0).getContentId());

        // Success is checked by a null errorCode, so the payload's content does not matter;
        // exactly one device POST is logged.
        assertNull(SpsHarness.<SpsRegisterDeviceResponsePayload>call(cb -> h.sps.registerDevice(cb)).errorCode());
        assertEquals(1, h.count("POST /auth/users/me/devices"));
    }

    @Test
    public void aPhoneOnATurkishLocaleStillReachesTheService() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with network country "it" gives the library a country other than the GB
        // territory it is initialised with.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setNetworkCountryIso("it");
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            h.start(1000);
            assertEquals("movie-1", h.vod("movie-1").value().getContentId());
        } finally {
            // The default locale is process-wide, so it is restored even when the play fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void webOauthHandlerPassesOnTheTokenOfARedirect() {
        List<String> tokens = new ArrayList<>();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        SkyWebOauthCallback callback = new SkyWebOauthCallback() {
            @Override
            public void onTokenReceived(String token) {
                tokens.add(token);
            }

            @Override
            public void onCancel() {
            }
        };
        // setupWebView loads the given URL into the view and installs the client that checks each
        // finished page.
        new SkyWebOauthHandler("https://signin.example/authorise?response_type=token", callback).setupWebView(webView);
        assertEquals("https://signin.example/authorise?response_type=token", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://signin.example/login?step=2");
        // A finished page with no access_token fragment passes nothing on.
        assertTrue(tokens.isEmpty());
        client.onPageFinished(webView, "https://app.example/done#access_token=web-abc&token_type=bearer");
        // The token is the access_token value from the fragment, up to the next &.
        assertEquals(Arrays.asList("web-abc"), tokens);

        // the server may put the expiry between the token and its type
        WebView other = new WebView(RuntimeEnvironment.getApplication());
        new SkyWebOauthHandler("https://signin.example/authorise?response_type=token", callback).setupWebView(other);
        shadowOf(other).getWebViewClient().onPageFinished(other, "https://app.example/done#access_token=web-xyz&expires_in=3600&token_type=bearer");
        // Both tokens arrive, in order, on the callback the two handlers share.
        assertEquals(Arrays.asList("web-abc", "web-xyz"), tokens);
    }
}
