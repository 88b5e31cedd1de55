/*
 * Exercises the TTML subtitle pieces without a Player. One test has TTMLSubtitlesParser turn a tt
 * document into captions, regions and styles. The other has a TTMLSubtitlePlayer draw through a
 * TTMLRenderer while downloading a document from a loopback HTTP server. The subtitle player reads
 * media time from an AtomicInteger that the test sets, and reports errors to a recording callback.
 * It is released after every test, along with any server.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parsers.TTMLSubtitlesParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTMLSubtitlesTest {

    /**
     * Media clock for the subtitle player, read through setMediaControl(position::get) and set by
     * hand.
     */
    private final AtomicInteger position = new AtomicInteger();
    private final TTMLRenderer renderer = new TTMLRenderer(RuntimeEnvironment.getApplication());
    private final TTMLSubtitlePlayer player = new TTMLSubtitlePlayer(renderer);
    private final List<String> errors = new ArrayList<>();
    private HttpServer server;

    /** One tt document in the line layout TTMLFileReader expects. */
    static String fragment(long begin, long end, String spans) {
        // Spans are inserted as raw markup. Style s1 is yellow written as RGBA #ffff00ff and s2 is
        // white, so a span's own style can be told apart from the div's.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"en\" tts:extent=\"1920px 1080px\">\n"
                + "<head><styling><style xml:id=\"s1\" tts:color=\"#ffff00ff\" tts:fontSize=\"54px\"/>"
                + "<style xml:id=\"s2\" tts:color=\"white\"/></styling>\n"
                + "<layout><region xml:id=\"r1\" tts:origin=\"192px 864px\" tts:extent=\"1536px 108px\"/></layout></head>\n"
                + "<body>\n"
                + "<div begin=\"" + begin + "ms\" end=\"" + end + "ms\" region=\"r1\" style=\"s1\"><p>" + spans + "</p></div>\n"
                + "</body>\n"
                + "</tt>\n";
    }

    @After
    public void tearDown() {
        player.release();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void documentParsesIntoRegionsStylesAndCaptions() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // Three spans, the middle one with its own style.
        parser.setInput(new StringReader(fragment(1000, 3000, "<span>one</span><span style=\"s2\">two</span><span>three</span>")));
        TTMLSubtitleBlock block = TTMLSubtitlesParser.parseBlock(parser);

        List<TTMLTimedCaption> captions = block.getCaptions();
        // Each span must become its own caption, inheriting region r1 and the div's 1000 to 3000
        // ms window.
        assertEquals(3, captions.size());
        for (TTMLTimedCaption caption : captions) {
            assertEquals("r1", caption.getRegionId());
            assertEquals(1000, caption.getStartTime());
            assertEquals(3000, caption.getEndTime());
        }
        // A span's own style wins, and a span without one takes the div's s1.
        assertEquals("s2", captions.get(1).getStyleId());
        assertEquals("s1", captions.get(2).getStyleId());
        TTMLRegion region = block.getRegions().get("r1");
        // Pixel values become percentages of the 1920 by 1080 extent: origin 192/1920 = 10 and
        // 864/1080 = 80, size 1536/1920 = 80 and 108/1080 = 10. getExtent keeps the document
        // extent in pixels.
        assertArrayEquals(new double[]{10, 80}, region.getOrigin(), 0.001);
        assertArrayEquals(new double[]{80, 10}, region.getSize(), 0.001);
        assertArrayEquals(new double[]{1920, 1080}, region.getExtent(), 0.001);
        TTMLStyle style = block.getStyles().get("s1");
        // #ffff00ff must parse as opaque yellow, and the 54 px font must become 54/1080 = 5
        // percent of the height.
        assertEquals(Color.YELLOW, style.getTextColor());
        assertEquals(5, style.getFontSize()[0], 0.001);

        // a line break inside a span keeps the text on both sides of it
        parser.setInput(new StringReader(fragment(1000, 3000, "<span>one<br/>two</span>")));
        // Only the two ends are checked, so whatever the break turns into in between is not
        // tested.
        String text = TTMLSubtitlesParser.parseBlock(parser).getCaptions().get(0).getText();
        assertTrue(text, text.startsWith("one") && text.endsWith("two"));
    }

    @Test
    public void downloaderRetriesAfterAFailedConnection() throws Exception {
        // Counts requests. The first is answered with 503 and every later one with 200, both with
        // the same body.
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.ttml", exchange -> {
            byte[] body = fragment(1000, 3000, "<span>live</span>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 503 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        player.setErrorCallback(new TTMLLibErrorCallback() {
            @Override public void onError(TTMLError error) { errors.add("error " + error.type); }
            @Override public void onFatalError(TTMLError error) { errors.add("fatal " + error.type); }
        });
        // Media time is fixed at 1500, inside the caption's 1000 to 3000 window, so the caption
        // must show once the document arrives.
        player.setMediaControl(position::get);
        player.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/live.ttml");
        position.set(1500);
        player.startDownload();

        // Up to 800 rounds of about 20 ms each give the retry time to happen.
        waitFor(() -> shown().equals("live"), 800);
        // Exactly two requests are expected: the failed one, reported once as a fatal HTTP
        // connection error, and a successful retry. A fatal report therefore must not end the
        // downloading.
        assertEquals(2, requests.get());
        assertEquals("[fatal TTMLErrorHTTPConnection]", errors.toString());
    }

    /**
     * Joins the texts of the renderer's current subtitles with single spaces, giving an empty
     * string when none are showing.
     */
    private String shown() {
        StringBuilder text = new StringBuilder();
        for (TTMLSubtitle subtitle : renderer.subtitles) {
            text.append(text.length() == 0 ? "" : " ").append(subtitle.getText());
        }
        return text.toString();
    }

    /**
     * Runs the main-looper tasks that are due, without moving the clock, then sleeps 20 ms of real
     * time. It repeats until the condition holds or ticks run out, then asserts the condition.
     */
    private static void waitFor(BooleanSupplier condition, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
