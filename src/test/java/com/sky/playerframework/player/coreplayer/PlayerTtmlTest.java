/*
 * Plays playlist A through a Player laid out at 1920 by 1080 and checks TTML handling on top of
 * it. Captions served from a loopback URL or written to a file must appear, vanish and reappear as
 * playback time and seeks cross their windows. Parse errors must reach the registered
 * TTMLLibErrorCallback. ID3 timed metadata carrying TTML cue points must turn into event boundary
 * changes and end in a session timeout. Time moves through the hand-driven main looper, and
 * waitFor also sleeps in real time so that loopback work can finish.
 */
package com.sky.playerframework.player.coreplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.TimedMetaTags;
import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.SubtitleType;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetaData;
import com.sky.playerframework.player.coreplayer.common.player.eventboundary.EventData;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ExternalSubtitleStreamHandler;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ExternalSubtitleStreamHandlerFactory;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLError;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TTMLLibErrorCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TTML through a playing Player (engine stand-in, HLS playlist of the tests): external subtitles and event boundary cue points. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTtmlTest {
    private static final String A = PlayerTtmlTest.class.getResource("/hls/a/master.m3u8").getPath();

    /**
     * Collects each error type reported to errorListener, prefixed with error or fatal, so a test
     * can compare the whole list as one string.
     */
    private final List<String> errors = new ArrayList<>();
    private final TTMLLibErrorCallback errorListener = new TTMLLibErrorCallback() {
        @Override public void onError(TTMLError error) { errors.add("error " + error.type); }
        @Override public void onFatalError(TTMLError error) { errors.add("fatal " + error.type); }
    };
    private Player player;
    private HttpServer server;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        player = root.findViewById(R.id.videoplayer);
        // The 1920 by 1080 layout matches the tts:extent of the fragments, so pixel regions and
        // font sizes map one to one onto the view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        player.addSubtitleErrorCallback(errorListener);
        // isStarted() creates the engine before any test plays.
        assertTrue(player.isStarted());
    }

    @After
    public void tearDown() {
        player.shutdown();
        if (server != null) {
            // stop(0) closes the server without a grace period for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Builds one complete tt document whose single div shows text from begin to end ms in region
     * r1, with style s1 (yellow, 54 px). Several fragments joined together form one subtitle
     * source. The text is inserted unescaped, so markup inside it, such as a stray </p>, breaks
     * that fragment.
     */
    static String fragment(long begin, long end, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"en\" tts:extent=\"1920px 1080px\">\n"
                + "<head><styling><style xml:id=\"s1\" tts:color=\"#ffff00\" tts:fontSize=\"54px\"/></styling>\n"
                + "<layout><region xml:id=\"r1\" tts:origin=\"192px 864px\" tts:extent=\"1536px 108px\"/></layout></head>\n"
                + "<body>\n"
                + "<div begin=\"" + begin + "ms\" end=\"" + end + "ms\" region=\"r1\" style=\"s1\"><p><span>" + text + "</span></p></div>\n"
                + "</body>\n"
                + "</tt>\n";
    }

    private void play(ItemType type, String subtitlePath) throws Exception {
        PlaybackParams params = new PlaybackParams(A, type);
        params.setSubtitlePath(subtitlePath);
        // showSubtitles is called before play2, so captions can show from the first cue. A null
        // subtitlePath plays without external subtitles from the params.
        player.showSubtitles();
        player.play2(params);
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The captions the TTML renderer draws. */
    private String drawn() {
        StringBuilder text = new StringBuilder();
        View renderer = player.findViewById(R.id.subtitle_view);
        // Returns an empty string when the view is missing, not VISIBLE or draws no text, which is
        // how the test detects a caption's end. Each drawn string is followed by its paint colour
        // in hex.
        if (renderer != null && renderer.getVisibility() == View.VISIBLE) {
            renderer.draw(new Canvas() {
                @Override
                public void drawText(String string, float x, float y, Paint paint) {
                    text.append(string).append(' ').append(Integer.toHexString(paint.getColor()));
                }
            });
        }
        return text.toString();
    }

    /**
     * Polls up to ticks times. Each round runs the main-looper tasks that are due, without moving
     * the clock, then sleeps 20 ms of real time, so 300 ticks allow about 6 s. The final
     * assertEquals reports the last value seen.
     */
    private void waitFor(String expected, Supplier<String> actual, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks && !expected.equals(actual.get()); i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertEquals(expected, actual.get());
    }

    @Test
    public void captionsServedOnLoopbackFollowPlaybackAndSeeksAndABrokenDocumentReachesTheErrorListener() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.ttml", exchange -> {
            // The first fragment closes </p> while its span is still open, so it cannot parse. The
            // two good fragments after it must still play.
            byte[] body = (fragment(0, 500, "broken</p>") + fragment(1000, 3000, "first") + fragment(8000, 10000, "later")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        play(ItemType.VOD_OTT, "http://127.0.0.1:" + server.getAddress().getPort() + "/live.ttml");
        assertCaptionsFollowPlaybackAndSeeks();
        // Exactly one non-fatal parsing error is expected, for the broken fragment.
        assertEquals("[error TTMLErrorParsingFragment]", errors.toString());
    }

    @Test
    public void captionsOfAWrittenFileFollowPlaybackAndSeeks() throws Exception {
        File file = File.createTempFile("subs", ".ttml");
        // The file holds only the two good fragments, so no error is expected.
        Files.write(file.toPath(), (fragment(1000, 3000, "first") + fragment(8000, 10000, "later")).getBytes(StandardCharsets.UTF_8));
        // As Player.setupExternalSubtitles sets up a downloaded item (whose video needs a downloaded DRM asset)
        ExternalSubtitleStreamHandler handler = ExternalSubtitleStreamHandlerFactory.createHandler(SubtitleType.TTML);
        // The player is passed twice, in two separate parameter roles. enableForcedDisplay and
        // start are called before play, so the handler is running when playback begins.
        handler.initialize(player.getContext(), player, player, errorListener);
        handler.setSubtitleContent(file.getPath());
        handler.enableForcedDisplay();
        handler.start();
        // No subtitle path is set in the params, so the captions come only from the handler set up
        // above.
        play(ItemType.VOD_OTT, null);
        assertCaptionsFollowPlaybackAndSeeks();
        assertEquals("[]", errors.toString());
    }

    private void assertCaptionsFollowPlaybackAndSeeks() throws InterruptedException {
        // The first 2000 ms of playback reach first's 1000 to 3000 window. 2000 ms more reach
        // 4000, past its end, so nothing is drawn.
        idle(2000);
        waitFor("first ffffff00", this::drawn, 300);
        idle(2000);
        waitFor("", this::drawn, 300);
        // 8500 falls in later's 8000 to 10000 window. Seeking back to 1000 and playing 1000 ms
        // lands at 2000, inside first again, so a backward seek must show an earlier caption
        // again.
        player.seekTo(8500, true);
        idle(0);
        waitFor("later ffffff00", this::drawn, 300);
        player.seekTo(1000, true);
        idle(1000);
        waitFor("first ffffff00", this::drawn, 300);
    }

    /** ID3 text carrying a TTML cue point: programme presentId from begin (a delay) on. */
    static String cue(String begin, String presentId) {
        // begin is an hh:mm:ss offset, and the paragraph runs to one hour, so the cue stays open
        // for the whole test.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>"
                + "<p begin=\"" + begin + "\" end=\"01:00:00\"><span>p.id=" + presentId + ", p.dur=1800</span></p>"
                + "</div></body></tt>";
    }

    @Test
    public void timedMetadataCuePointsGiveBoundaryChangesAndTheSessionTimesOut() throws Exception {
        List<String> events = new ArrayList<>();
        // Records three kinds of call: boundary changes as presentId or presentId<previous,
        // playback error codes, and TXXX tag values of timed metadata. equals and hashCode are
        // answered so the proxy can be registered, and every other call returns null.
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
                new Class<?>[] {PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onEventData")) {
                        EventData data = (EventData) args[0];
                        events.add(data.getPresentId() + (data.getPreviousEvent() == null ? "" : "<" + data.getPreviousEvent().getPresentId()));
                    } else if (method.getName().equals("onPlaybackError")) {
                        events.add(String.valueOf(args[0]));
                    } else if (method.getName().equals("onTimedMetaData") && ((TimedMetaData) args[0]).getTag("TXXX") != null) {
                        events.add(((TimedMetaData) args[0]).getTag("TXXX"));
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                });
        player.addListener(listener);
        play(ItemType.VOD_OTT, null);
        // The engine handle is passed as the source of each timed metadata call, as the engine
        // itself would pass it.
        NexPlayer engine = (NexPlayer) player.getNexPlayerHandle();
        idle(1000);
        // At 1000 ms, cue A is due 1 s later. At 2000 ms a repeat of A due at once and cue B due 2
        // s later follow. After 2000 ms more, the listener must have seen A once despite the
        // repeat, then B with A as its previous event.
        player.onTimedMetaRenderRender(engine, TimedMetaTags.text(cue("00:00:01", "A")));
        idle(1000);
        player.onTimedMetaRenderRender(engine, TimedMetaTags.text(cue("00:00:00", "A")));
        player.onTimedMetaRenderRender(engine, TimedMetaTags.text(cue("00:00:02", "B")));
        idle(2000);
        assertEquals("[A, B<A]", events.toString());

        // With no further cue points, 6000 ms more must end the session with
        // PLAYBACK_EVENT_BOUNDARY_ERROR.
        idle(6000);
        assertEquals("[A, B<A, " + PlaybackErrorCode.PLAYBACK_EVENT_BOUNDARY_ERROR + "]", events.toString());

        // an extra entry is read in the encoding it declares
        player.onTimedMetaRenderRender(engine, TimedMetaTags.extra("TXXX", "caf\u00e9", 0, StandardCharsets.ISO_8859_1));
        player.onTimedMetaRenderRender(engine, TimedMetaTags.extra("TXXX", "\u0436", 1, StandardCharsets.UTF_16));
        idle(0);
        assertEquals("[A, B<A, " + PlaybackErrorCode.PLAYBACK_EVENT_BOUNDARY_ERROR + ", caf\u00e9, \u0436]", events.toString());
    }
}
