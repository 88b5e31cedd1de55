/*
 * Checks that DRMProxy, given an activated DRM and VOD_OTT params with a licence token and content
 * id, returns a local URL for the stream. The origin is a loopback server holding a master
 * playlist and its one media playlist. The test asserts that the local URL differs from the origin
 * URL, points at loopback, and serves both playlists byte for byte, with the relative variant path
 * resolved against the local master.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.app;
import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.DRMProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

/** DRM playback, DRM half: DRMProxy prepares a protected stream and hands over its local URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmPlaybackTest {

	/**
	 * A master playlist with one variant at 800000 bandwidth, named by the relative path
	 * low/index.m3u8.
	 */
	private static final byte[] PLAYLIST = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n".getBytes();
	/**
	 * A single 4-second segment; EXT-X-ENDLIST marks the playlist complete.
	 */
	private static final byte[] MEDIA = "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes();

	@Test
	public void playVideoGivesLocalUrlOfProtectedStream() throws Exception {
		DrmTestSupport.newProcess();
		DrmTestSupport.initialiseAndActivate("account-7", "token-7", new DrmTestSupport.Events());
		String base = DrmTestSupport.serve(Map.of("/vod/master.m3u8", PLAYLIST, "/vod/low/index.m3u8", MEDIA));

		PlaybackParams params = new PlaybackParams(base + "/vod/master.m3u8", ItemType.VOD_OTT);
		params.setDrmToken("licence-token");
		params.setContentId("asset-1");
		String[] localUrl = new String[1];
		new DRMProxy(app(), new Handler(Looper.getMainLooper())).playVideo(params, url -> localUrl[0] = url);
		// The URL callback fills localUrl[0], and await polls it while pumping the looper.
		await(() -> localUrl[0] != null);

		assertNotEquals(params.getUrl(), localUrl[0]);
		// The URL itself is the failure message.
		assertTrue(localUrl[0], localUrl[0].startsWith("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"));
		assertArrayEquals(PLAYLIST, read(localUrl[0]));
		// what the playlist refers to is served under the local URL as well
		assertArrayEquals(MEDIA, read(localUrl[0].replace("master.m3u8", "low/index.m3u8")));
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
