/*
 * Robolectric tests that drive the player bridge through AppHost with text command lines, then
 * assert on the resolve, reject and event lines the host prints. Before each test, singletons are
 * cleared by reflection, a Wi-Fi MAC address is faked, and a loopback HTTP server serves a
 * two-segment HLS stream. After each test, the server is stopped and the singletons are cleared
 * again.
 */
package com.sky.playerbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerbridge.events.EventEmitter;
import com.sky.playerframework.player.coreplayer.drm.CiscoDrmWrapper;
import com.sky.skyid.modules.AccountProvider;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.base.VGDrmControllerImpl;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.sun.net.httpserver.HttpServer;
import com.welravel.boxoffice.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The player bridge's modules and view, called through the host as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {

    /**
     * JUnit builds a new instance per test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    /**
     * Holds everything the host prints; calls() clears it before each batch of lines.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private HttpServer server;

    /** A new process: the singletons of an earlier test (or of this one, for the next test class) are gone. */
    private static void newProcess() throws Exception {
        // Each pair is a class and one of its static fields, set to null so no state from an
        // earlier test carries over through those fields.
        for (Object[] field : new Object[][] {{EventEmitter.class, "instance"}, {DrmManager.class, "instance"},
                {CiscoDrmWrapper.class, "INSTANCE"}, {Class.forName("com.sky.playerframework.player.coreplayer.drm.DrmImpl"), "instance"}, {VGDrmControllerImpl.class, "instance"},
                {VGDrmBaseService.class, "instance"}, {VGDrmViewingSessionManager.class, "instance"},
                {LocalBroadcastManager.class, "mInstance"}, {AccountProvider.class, "authenticator"}}) {
            // getDeclaredField also finds private fields, and setAccessible lifts the access
            // check.
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            // The field is static, so the target object argument is ignored and null is passed.
            f.set(null, null);
        }
    }

    @Before
    public void start() throws Exception {
        newProcess();
        // Autoflush makes each println reach the buffer at once.
        host.out = new PrintStream(printed, true);
        host.start();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // A fixed MAC address for any code that reads the Wi-Fi connection info.
        shadowOf(wifiInfo).setMacAddress("02:00:00:12:34:56");
        shadowOf(host.activity.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        // a protected stream of two segments (7 s), served over loopback
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Paths ending in master.m3u8 get a master playlist with one 640x360 variant at 800000
        // bit/s. Every other path, the segment files included, gets the media playlist of a 4 s
        // and a 3 s segment.
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("master.m3u8")
                    ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                    : "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:3,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes();
            // An exact length gives a fixed Content-Length; a length of 0 would mean chunked
            // encoding.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // No executor is set, so requests run on the server's own dispatch thread.
        server.start();
    }

    @After
    public void stop() throws Exception {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        newProcess();
    }

    private String call(String line) throws Exception {
        return calls(line);
    }

    private String calls(String... lines) throws Exception {
        // Clearing first makes the returned text hold only what these lines printed, the output of
        // any trailing wait line included.
        printed.reset();
        for (String line : lines) {
            host.call(line);
        }
        return printed.toString();
    }

    /** Initialises the framework, creates the view and loads the served stream with the given props. */
    private String load(String props, String wait) throws Exception {
        initialise();
        // The RCTSkyVideoPlayer component name must produce a view reported as SkyVideoPlayerView.
        assertPrinted(call("view RCTSkyVideoPlayer {}"), "view SkyVideoPlayerView");
        return load("/vod/master.m3u8", props, wait);
    }

    /** Loads a path of the served stream on the view already created ("" for no URL at all). */
    private String load(String path, String props, String wait) throws Exception {
        // An empty path gives an empty URL, not a bare host and port. The port is the one the
        // system gave the loopback server.
        String url = path.isEmpty() ? "" : "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
        // The load arguments are the URL, "VOD", 0 and the props JSON. The wait line runs in the
        // same capture so that later events are kept.
        return calls("RCTSkyVideoPlayerManager.load [\"" + url + "\", \"VOD\", 0, " + props + "]", wait);
    }

    private void initialise() throws Exception {
        call("SkyPlayerFrameworkManager.initialise [{}]");
        // The message is read before call() clears the buffer, so a failure shows initialise's
        // output. The check itself looks only at what arrived during the 3000 wait.
        assertTrue(printed.toString(), call("wait 3000").contains("resolve null"));
    }

    private static void collectMemory() throws InterruptedException {
        // A cleared weak reference proves at least one collection ran; the final gc gives one more
        // pass.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
            Thread.sleep(10);
        }
        System.gc();
    }

    private static void assertPrinted(String printed, String... expected) {
        // Each expected text is a substring check, with the whole output as the failure message.
        for (String line : expected) {
            assertTrue(printed, printed.contains(line));
        }
    }

    @Test
    public void deviceInfoNeedsTheInitialisedFramework() throws Exception {
        // Before initialise, the module rejects with the INIT_REQUIRED code.
        assertPrinted(call("SkyDeviceInfoManager.getDeviceInfo []"), "reject DEVICE_INFO.INIT_REQUIRED");
        initialise();
        String info = call("SkyDeviceInfoManager.getDeviceInfo []");
        assertPrinted(info, "resolve {", "deviceBrand=" + Build.BRAND, "deviceModel=" + Build.MODEL,
                "operatingSystemName=AND", "operatingSystemVersion=" + Build.VERSION.RELEASE);
        // (?s) lets .* span lines. The id needs at least two characters with no comma or brace,
        // and its first must not be n, so a printed null fails.
        assertTrue(info, info.matches("(?s).*uniqueDeviceId=[^,}n][^,}]+.*"));
    }

    @Test
    public void loadWithATokenPlaysAndTheEventsFollowPauseSeekAndStop() throws Exception {
        String props = "{\"licenceToken\":\"licence-token\",\"assetId\":\"asset-1\",\"userId\":\"account-7\"}";
        // Worked numbers: the 4 s and 3 s segments give a duration of 7.0, and 800 is the
        // variant's 800000 bit/s in thousands.
        assertPrinted(load(props, "wait 2000"), "event player_durationChanged 7.0", "event player_stateChanged 1", "event player_positionChanged 1.0",
                "event player_bitrateChanged 800");
        // The activity window must carry FLAG_SECURE during this playback.
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertPrinted(calls("RCTSkyVideoPlayerManager.pause []", "wait 1000"), "event player_stateChanged 2");
        // While paused, no position event may arrive during the wait.
        assertTrue(printed.toString(), !printed.toString().contains("positionChanged"));
        // After seeking to 5 and playing for one second, a position of 6.0 must appear.
        assertPrinted(calls("RCTSkyVideoPlayerManager.seek [5]", "RCTSkyVideoPlayerManager.play []", "wait 1000"),
                "event player_stateChanged 1", "event player_positionChanged 6.0");
        assertPrinted(calls("RCTSkyVideoPlayerManager.stop []", "wait 200"), "event player_stateChanged 0");
        // a load that fails (no URL) leaves nothing pending, even once memory is collected: a good load
        // after it on the same view plays
        collectMemory();
        // No URL must end in an error whose message is the DRM communication error.
        assertPrinted(load("", props, "wait 1000"), "message=PLAYBACK_DRM_COMMUNICATION_ERROR");
        // Reuses the view created earlier without initialising again, so the failed load must not
        // block this one.
        assertPrinted(load("/vod/master.m3u8", props, "wait 2000"), "event player_stateChanged 1", "event player_positionChanged 1.0");
    }

    @Test
    public void loadWithoutATokenReportsItsError() throws Exception {
        // Props without licenceToken must give the token-not-found error event.
        assertPrinted(load("{\"assetId\":\"asset-1\",\"userId\":\"account-7\"}", "wait 1000"), "event player_error {code=ACTIVATION_ERROR_TOKEN_NOT_FOUND");
    }

    @Test
    public void anExternalDisplayGivesTheFatalError() throws Exception {
        // Starts protected playback; its output is not checked.
        load("{\"licenceToken\":\"licence-token\",\"assetId\":\"asset-1\",\"userId\":\"account-7\"}", "wait 1000");
        // an HDMI screen plugged in while playing: a presentation display
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", Display.TYPE_EXTERNAL);
        // FLAG_PRESENTATION marks the new external display as a presentation display.
        shadowOf(host.activity.getSystemService(DisplayManager.class).getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        // Within 100 ms the player must send a fatal NO_EXTERNAL_SCREEN error.
        assertPrinted(call("wait 100"), "event player_error {code=NO_EXTERNAL_SCREEN, isFatal=true");
    }
}
