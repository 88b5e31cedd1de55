/*
 * Exercises the app's React modules and views through AppHost, which takes text lines such as
 * "Module.method [json args]", "view Name {props}" or "command Name method [args]" and prints
 * results, events and view state to its out stream. Each test starts a fresh host whose output
 * goes into a buffer, sends lines, then compares what was printed or inspects the host's activity
 * and views. The signing test depends on the sps.hmac.key system property, which is cleared after
 * every test.
 */
package com.welravel.boxoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravel.boxoffice.host.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own React modules and views, called through the host as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {

    private final AppHost host = new AppHost();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        // Autoflushing and set before start, so all output from start on is captured.
        host.out = new PrintStream(printed, true);
        host.start();
    }

    @After
    public void clearKey() {
        // The property is process-wide; clearing it makes the first signature call of any later
        // test reject again.
        System.clearProperty("sps.hmac.key");
    }

    private String call(String line) throws Exception {
        // Reset first so the returned text holds only this call's output.
        printed.reset();
        host.call(line);
        return printed.toString();
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 text, two digits per byte, 32 characters.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void signatureSignsCanonicalStringOrRejectsWithoutSigner() throws Exception {
        String request = "RNSignature.generateSignature [{\"method\":\"POST\",\"path\":\"/auth/tokens\",\"status\":\"200\","
                + "\"client\":\"app\",\"version\":\"1.0\",\"headers\":\"x-a: 1\",\"timestamp\":\"1700000000\",\"payload\":\"{}\"}]";
        // With no key property set the promise is rejected with an UnsatisfiedLinkError.
        assertTrue(call(request).startsWith("reject Throwable: java.lang.UnsatisfiedLinkError"));

        System.setProperty("sps.hmac.key", "secret");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Method, path, status, client, version, MD5 hex of the headers, timestamp and MD5 hex of
        // the payload, each ending in a newline, in this order.
        String canonical = "POST\n/auth/tokens\n200\napp\n1.0\n" + md5("x-a: 1") + "\n1700000000\n" + md5("{}") + "\n";
        // The expected result is the Base64 of HmacSHA256 over that string with the property's
        // key.
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
        assertTrue(call(request).startsWith("resolve " + expected + "\n"));
    }

    @Test
    public void screenModulesActOnTheCurrentActivity() throws Exception {
        host.call("ScreenOrientation.setLandscape []");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        host.call("ScreenOrientation.setPortrait []");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());

        View decor = host.activity.getWindow().getDecorView();
        host.call("ScreenSystemControl.hideSystemUI []");
        // hideSystemUI sets exactly these three flags; showSystemUI below puts back
        // SYSTEM_UI_FLAG_VISIBLE.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                decor.getSystemUiVisibility());
        host.call("ScreenSystemControl.showSystemUI []");
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }

    @Test
    public void webViewLoadsPropsReportsEventsAndDialsTelLinks() throws Exception {
        host.call("view PPVWebView {\"url\":\"http://127.0.0.1/ppv\",\"javaScriptEnabled\":false,\"injectedJavaScript\":\"go()\"}");
        // The host keeps each created view under its name.
        WebView view = (WebView) host.views.get("PPVWebView");
        assertEquals("http://127.0.0.1/ppv", shadowOf(view).getLastLoadedUrl());
        assertFalse(view.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // The first navigation is let through; the later one is taken over and reported as a click
        // event.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/first"));
        printed.reset();
        client.onPageFinished(view, "http://127.0.0.1/ppv");
        // The injectedJavaScript prop is wrapped in an immediately invoked function and loaded as
        // a javascript: URL.
        assertEquals("javascript:(function() {go()})()", shadowOf(view).getLastLoadedUrl());
        assertEquals("event loadFinish false\n", printed.toString());
        printed.reset();
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
        assertEquals("event shouldStartLoadWithRequest {navigationType=click, url=http://127.0.0.1/next}\n", printed.toString());
        printed.reset();
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (self, method, args) -> method.getReturnType() == boolean.class ? false : null);
        client.onReceivedError(view, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("event renderError true\n", printed.toString());

        // A tel: link is turned into a dial intent, shown in the printed result, while other URLs
        // load in the view.
        assertTrue(call("command PPVWebView overrideUrlLoading [\"tel:0123\"]").contains("act=android.intent.action.DIAL"));
        call("command PPVWebView overrideUrlLoading [\"http://127.0.0.1/other\"]");
        assertEquals("http://127.0.0.1/other", shadowOf(view).getLastLoadedUrl());
        // No activity start is left recorded on the application.
        assertNull(shadowOf(host.activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gradientDrawsColoursBetweenPointsAndWaitsForMatchingLocations() throws Exception {
        // The colours are 0xFFFF0000 and 0xFF0000FF; from [0,0] to [0,1] the gradient runs top to
        // bottom, so top is nearly red, bottom nearly blue and the middle an even mix.
        assertEquals("view LinearGradientView top=#FFFB0004 middle=#FF7E0081 bottom=#FF0400FB\n",
                call("view BVLinearGradient {\"colors\":[-65536,-16776961],\"startPoint\":[0,0],\"endPoint\":[0,1]}"));
        // Swapping the points reverses the run, so top and bottom swap.
        assertEquals("view LinearGradientView top=#FF0400FB middle=#FF81007E bottom=#FFFB0004\n",
                call("view BVLinearGradient {\"colors\":[-65536,-16776961],\"locations\":[0,1],\"startPoint\":[0,1],\"endPoint\":[0,0]}"));
        // Locations that do not match the colours leave the paint without a gradient.
        assertEquals("view LinearGradientView top=#FF000000 middle=#FF000000 bottom=#FF000000\n",
                call("view BVLinearGradient {\"colors\":[-65536,-16776961],\"locations\":[0]}"));
        // With radii of 50 on every corner the top sample reads fully transparent while the middle
        // keeps the solid 0xFF00FF00.
        String rounded = call("view BVLinearGradient {\"colors\":[-16711936,-16711936],\"borderRadii\":[50,50,50,50,50,50,50,50]}");
        assertTrue(rounded, rounded.contains("top=#00000000") && rounded.contains("middle=#FF00FF00"));
    }
}
