/*
 * Plays a protected HLS stream through a Player inflated from the app layout and checks that the
 * engine opened the local URL from DRMProxy and not the origin. The origin's media playlist has
 * segments of 4 and 3 seconds. A duration of 7000 ms therefore shows that the whole playlist was
 * read through the local path. The opened URL is then read from Player's private currentUrl field.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/** DRM playback, player half: a protected stream reaches the Player's engine through DRMProxy's local URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerDrmPlaybackTest {

	@Test
	public void protectedStreamPlaysFromTheLocalUrl() throws Exception {
		DrmTestSupport.newProcess();
		DrmTestSupport.initialiseAndActivate("account-7", "token-7", new DrmTestSupport.Events());
		String base = DrmTestSupport.serve(Map.of(
				"/vod/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n".getBytes(),
				"/vod/low/index.m3u8", "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:3,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes()));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is inflated from R.layout.player_layout with no parent, and the Player is found
		// by its id; it must report started before play2.
		Player player = LayoutInflater.from(activity).inflate(R.layout.player_layout, null).findViewById(R.id.videoplayer);
		assertTrue(player.isStarted());

		PlaybackParams params = new PlaybackParams(base + "/vod/master.m3u8", ItemType.VOD_OTT);
		params.setDrmToken("licence-token");
		params.setContentId("asset-1");
		player.play2(params);
		// 4 s + 3 s gives 7000 ms, reached only once the media playlist has been parsed.
		DrmTestSupport.await(() -> player.getDuration() == 7000);

		Field currentUrl = Player.class.getDeclaredField("currentUrl");
		currentUrl.setAccessible(true);
		String opened = (String) currentUrl.get(player);
		// The opened URL must contain /vgc/ and must not start with the origin base; it is the
		// failure message.
		assertTrue(opened, opened.contains("/vgc/") && !opened.startsWith(base));
	}
}
