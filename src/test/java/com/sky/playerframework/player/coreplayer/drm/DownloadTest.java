/*
 * Runs the download side end to end inside a Robolectric process and checks the results through
 * the downloaded-asset catalogue. Each test builds a downloader from DrmDownloadFactory, feeds it
 * DownloadParams rebuilt from a Parcel, and counts observer callbacks into the shared `seen` map.
 * Loopback HTTP servers act as origins. The setUp server stalls film-a halfway behind `gate`, so a
 * test can catch that download mid-flight to pause, queue or cancel it. Results are read from a
 * DownloadedAssetManager that must finish initialising before it is queried, and every wait goes
 * through DrmTestSupport.await, which pumps the main looper and any started DRM service.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.app;
import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.api.download.DownloaderInterface;
import com.sky.playerframework.player.coreplayer.api.download.DownloadingAssetObserver;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;
import com.sky.playerframework.player.coreplayer.api.player.ItemType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.DRMProxy;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadMetadata;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;
import com.solvolia.vgdrm.impl.VgcLibrary;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloads through DrmDownloadFactory, then the downloaded-asset manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTest {

	/**
	 * Count per observer event name, such as "started", "progress", "completed" and "failed",
	 * filled in by observer(). Tests poll it in await conditions; for example, "completed" reaches
	 * 2 after two downloads finish.
	 */
	private final Map<String, Integer> seen = new HashMap<>();
	/**
	 * Count of one, so a single countDown releases every handler blocked on it. The film-a handler
	 * waits at most 10 s, and then sends the rest of its body even if the gate was never opened.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * Built from the loopback address and the port the server actually bound, because it was
	 * created with port 0.
	 */
	private String base;
	private DrmInterface drm;

	@Before
	public void setUp() throws Exception {
		// Clears the singletons before initialising, so each test starts from a fresh DRM and not
		// one left over from an earlier test in the same JVM.
		DrmTestSupport.newProcess();
		// Kept because the sideload test sets the secure session on this same DRM instance.
		drm = DrmTestSupport.initialiseAndActivate("account-7", "token-7", new DrmTestSupport.Events());
		// film-a stops halfway until the gate opens
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every response announces the full length of 204800 bytes, writes the first 102400 and
		// flushes. The client therefore sees progress before any stall.
		server.createContext("/", exchange -> {
			byte[] body = new byte[200 * 1024];
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, 0, body.length / 2);
				out.flush();
				if (exchange.getRequestURI().getPath().equals("/film-a.ts")) {
					// Only film-a waits here; every other path writes both halves straight
					// through.
					gate.await(10, TimeUnit.SECONDS);
				}
				out.write(body, body.length / 2, body.length / 2);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the executor thread; in this case the second
				// half is never written.
				Thread.currentThread().interrupt();
			}
		});
		// With no executor set, handlers run on the server's dispatcher thread, so a blocked
		// film-a handler would hold up film-b. A cached pool serves both at once.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@Test
	public void downloadPauseResumeListAndDelete() throws Exception {
		DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
		downloader.addObserver(observer());
		DownloadParams a = params("a", base + "/film-a.ts", "content-a");
		DownloadParams b = params("b", base + "/film-b.ts", "content-b");
		downloader.startDownload(a);
		// Waiting for both events means film-a has its first half and is held at the gate before b
		// is queued and a is paused.
		await(() -> seen.containsKey("started") && seen.containsKey("progress"));
		downloader.startDownload(b);

		downloader.pauseDownload(a);
		DownloadedAssetManager manager = initializedManager();
		// The two rows appear in start order, and the assertions below rely on it: ids.get(0) is
		// film-a and ids.get(1) is film-b.
		await(() -> manager.getDownloadedAssetIds().size() == 2);
		List<Long> ids = manager.getDownloadedAssetIds();
		DownloadedAsset first = manager.getAsset(ids.get(0));
		assertEquals("content-a", first.getAssetId());
		assertEquals(SideloadState.PAUSED, manager.getSideloadState(ids.get(0)));
		// Lets the stalled film-a response finish on the server side while the download itself
		// stays paused.
		gate.countDown();
		// with film-a paused, film-b downloads; then film-a resumes and completes
		await(() -> seen.getOrDefault("completed", 0) == 1);
		// Resume is only sent after the first completion, so the count reaching 2 can only come
		// from a.
		downloader.resumeDownload(a);
		await(() -> seen.getOrDefault("completed", 0) == 2);
		for (Long id : ids) {
			assertEquals(SideloadState.COMPLETED, manager.getSideloadState(id));
		}
		assertTrue(manager.containsAsset(ids.get(0)));
		// a downloaded licence runs for days from now
		assertTrue(manager.getAsset(ids.get(0)).getLicenseExpiryTime() > System.currentTimeMillis() + 86400000L);
		// on the wall clock, so that it holds in a later process as well
		String expiry = manager.getAsset(ids.get(0)).getExpirationDate();
		// 86400000 ms is one day. The pattern's Z reads a numeric zone offset, and the raw string
		// is the failure message.
		assertTrue(expiry, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(expiry).getTime() > System.currentTimeMillis() + 86400000L);

		// Only b's id is expected to remain afterwards, in both the id list and the asset list.
		assertTrue(manager.deleteAsset(ids.get(0)));
		assertFalse(manager.containsAsset(ids.get(0)));
		assertEquals(List.of(ids.get(1)), manager.getDownloadedAssetIds());
		assertEquals("content-b", manager.getDownloadedAssets().get(0).getAssetId());

		// the catalogue is kept in the app's files
		DrmTestSupport.newProcess();
		// A manager initialised in the new process lists only b, which shows the delete was
		// written to the app's files.
		assertEquals(List.of(ids.get(1)), initializedManager().getDownloadedAssetIds());
	}

	@Test
	public void sideloadFromSetTopBoxInSecureSession() throws Exception {
		// A one-element array lets the anonymous callback set a flag from inside its body.
		boolean[] opened = new boolean[1];
		try (ServerSocket box = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			DrmSecureSessionDetails details = new DrmFactory().createSecureSessionDetails();
			details.setSessionId(InetAddress.getLoopbackAddress().getHostAddress());
			// The port travels in the timeout field. A bound ServerSocket with backlog 1 completes
			// the TCP connect even though nobody calls accept.
			details.setSessionTimeout(box.getLocalPort());
			drm.setSecureSessionDetails2(details);
			drm.setSecureSessionCallback(new DrmSecureSessionCallback() {
				@Override
				public void onSessionOpened() {
					opened[0] = true;
				}

				@Override
				public void onSessionClosed() {
				}

				@Override
				public void onSessionFailed() {
				}
			});
			// The session must be open before the sideload starts.
			await(() -> opened[0]);
			DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
			downloader.addObserver(observer());
			// Built with its constructor, URL first, unlike the parcelled DownloadParams of the
			// other tests.
			downloader.startSideload(new SideloadParams(base + "/film-s.ts", 0, 0, "s", "title s", null, "test"));
			await(() -> seen.containsKey("completed"));
			assertEquals(1, initializedManager().getDownloadedAssetIds().size());
			// a download after it looks through the catalogue by asset id
			downloader.startDownload(params("b", base + "/film-b.ts", "content-b"));
			// The key is present after the previous await, so get() does not return null here.
			await(() -> seen.get("completed") == 2);
			List<DownloadedAsset> assets = initializedManager().getDownloadedAssets();
			// The sideloaded asset reports its source URL as its asset id; the download keeps its
			// content id.
			assertEquals(base + "/film-s.ts", assets.get(0).getAssetId());
			assertEquals("content-b", assets.get(1).getAssetId());
		}
	}

	@Test
	public void downloadedHlsPlaysOfflineByRecordId() throws Exception {
		byte[] segment = new byte[3000];
		// A mutable map, because serve reads it on every request and clear() later empties the
		// origin. The variant path video_720.m3u8 is served with the bytes of a/video_360.m3u8.
		Map<String, byte[]> origin = new HashMap<>(Map.of("/hls/master.m3u8", resource("a/master.m3u8"),
				"/hls/video_720.m3u8", resource("a/video_360.m3u8"), "/hls/v360_0.ts", segment, "/hls/v360_1.ts", segment,
				"/hls/v360_2.ts", segment));
		DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
		downloader.addObserver(observer());
		DownloadParams hls = params("h", DrmTestSupport.serve(origin) + "/hls/master.m3u8", "content-h");
		// The local master is later checked to carry BANDWIDTH=2000000 and not 800000.
		hls.setContentBitrate(2000000);
		downloader.startDownload(hls);
		await(() -> seen.containsKey("completed"));
		// From here on the origin answers 404 to every path, so whatever is read below must come
		// from the device.
		origin.clear();

		// The URL is null; the record id alone locates the downloaded asset.
		PlaybackParams params = new PlaybackParams(null, ItemType.LOCAL_OTT_DOWNLOAD_FILE);
		params.setRecordId(initializedManager().getDownloadedAssetIds().get(0));
		String[] localUrl = new String[1];
		new DRMProxy(app(), new Handler(Looper.getMainLooper())).playVideo(params, url -> localUrl[0] = url);
		await(() -> localUrl[0] != null);
		// the master keeps the variant downloaded, which is served with its segments
		String master = new String(read(localUrl[0]), "UTF-8");
		assertTrue(master, master.contains("BANDWIDTH=2000000") && !master.contains("BANDWIDTH=800000"));
		// Sibling files are found by replacing master.m3u8 in the local URL, which resolves them
		// the same way as relative playlist entries.
		assertArrayEquals(resource("a/video_360.m3u8"), read(localUrl[0].replace("master.m3u8", "video_720.m3u8")));
		assertArrayEquals(segment, read(localUrl[0].replace("master.m3u8", "v360_2.ts")));
	}

	private static byte[] resource(String name) throws Exception {
		// Reads from the test classpath under /hls/. A missing resource gives a null stream, and
		// readAllBytes then throws.
		try (InputStream in = DownloadTest.class.getResourceAsStream("/hls/" + name)) {
			return in.readAllBytes();
		}
	}

	private static byte[] read(String url) throws Exception {
		// Fetches the whole body; for an HTTP 404, openStream throws instead of returning a
		// stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Returns a new manager on each call. The listener is added before initialize() so the ready
	 * signal cannot be missed. A failed init is ignored and surfaces only as the await timing out.
	 */
	private static DownloadedAssetManager initializedManager() throws Exception {
		DownloadedAssetManager manager = new DrmDownloadFactory().createDownloadedAssetManager(app());
		boolean[] ready = new boolean[1];
		manager.addInitializationListener(new AssetManagerInitializationListener() {
			@Override
			public void onAssetManagerReady() {
				ready[0] = true;
			}

			@Override
			public void onAssetManagerFailed() {
			}
		});
		manager.initialize();
		await(() -> ready[0]);
		return manager;
	}

	@Test
	public void pauseAllHoldsTheQueueAndCancelRemovesTheDownload() throws Exception {
		DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
		downloader.addObserver(observer());
		DownloadParams a = params("a", base + "/film-a.ts", "content-a");
		// Paused before the start, so the new download is expected to stay QUEUED, as asserted
		// below.
		downloader.pauseAll();
		try {
			assertTrue(downloader.isPaused());
			downloader.startDownload(a);
			DownloadedAssetManager manager = initializedManager();
			await(() -> manager.getDownloadedAssetIds().size() == 1);
			assertEquals(SideloadState.QUEUED, manager.getSideloadState(manager.getDownloadedAssetIds().get(0)));
		} finally {
			// Runs in finally so the downloader is not left paused when an assertion above fails.
			downloader.resumeAll();
		}
		assertFalse(downloader.isPaused());
		// Progress shows film-a running and held at the gate.
		await(() -> seen.containsKey("progress"));

		// Cancelled while the transfer is stalled. The gate opens afterwards so the server thread
		// can finish its response.
		downloader.cancelDownload(a);
		gate.countDown();
		assertFalse(initializedManager().hasDownloadedAssets());
	}

	@Test
	public void unreachableUrlReachesObserverAsFailure() throws Exception {
		DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
		downloader.addObserver(observer());
		int port;
		// Binding and then closing a socket gives a port with no listener, so the connection is
		// refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		downloader.startDownload(params("c", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/film.ts", "content-c"));
		await(() -> seen.containsKey("failed"));
		// A failure must not also report completion.
		assertFalse(seen.containsKey("completed"));
	}

	@Test
	public void downloadEndingWhileAnotherReadsItsContentInfoLeavesTheOtherGoing() throws Exception {
		// the second content's info is held back until the first download has completed
		CountDownLatch infoGate = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every request to this server waits up to 10 s on infoGate before a 1024-byte body.
		slow.createContext("/", exchange -> {
			try {
				infoGate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = new byte[1024];
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		slow.start();
		try {
			DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
			downloader.addObserver(observer());
			downloader.startDownload(params("s", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ slow.getAddress().getPort() + "/film-s.ts", "content-s"));
			downloader.startDownload(params("b", base + "/film-b.ts", "content-b"));
			// b completes while s is still held at the gate.
			await(() -> seen.getOrDefault("completed", 0) == 1);
			infoGate.countDown();
			await(() -> seen.getOrDefault("completed", 0) == 2);
		} finally {
			// Also run in finally so the handler is not left waiting if an await fails; counting
			// down an open latch changes nothing.
			infoGate.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void contentInfoFailingOfflineReachesObserverAsFailure() throws Exception {
		DownloaderInterface downloader = new DrmDownloadFactory().createDownloader(app());
		downloader.addObserver(observer());
		// Switched off before the start so the content-info step fails even though the origin is
		// up. It is restored in finally even if the await times out.
		VgcLibrary.setNetworkAvailable(false);
		try {
			downloader.startDownload(params("o", base + "/film-b.ts", "content-o"));
			await(() -> seen.containsKey("failed"));
		} finally {
			VgcLibrary.setNetworkAvailable(true);
		}
	}

	private DownloadingAssetObserver observer() {
		// Each callback adds 1 under its own key; merge inserts 1 the first time a key is seen.
		return new DownloadingAssetObserver() {
			@Override
			public void onDownloadStarted() {
				seen.merge("started", 1, Integer::sum);
			}

			@Override
			public void onDownloadProgress() {
				seen.merge("progress", 1, Integer::sum);
			}

			@Override
			public void onDownloadCompleted() {
				seen.merge("completed", 1, Integer::sum);
			}

			@Override
			public void onDownloadFailed() {
				seen.merge("failed", 1, Integer::sum);
			}
		};
	}

	/** DownloadParams as they reach the library: parcelled, in writeToParcel's order. */
	private static DownloadParams params(String id, String url, String content) {
		// The write order must match the reads in DownloadParams(Parcel). An extra or missing
		// field shifts every later read.
		Parcel parcel = Parcel.obtain();
		parcel.writeString(url);
		parcel.writeInt(0);
		parcel.writeLong(0);
		parcel.writeString(id);
		parcel.writeString("title " + id);
		parcel.writeString(null);
		parcel.writeString("test");
		parcel.writeString("");
		parcel.writeLong(0);
		parcel.writeString("download-token");
		parcel.writeString(content);
		parcel.writeString(null);
		parcel.writeString("{}");
		parcel.writeParcelable(new DownloadMetadata(), 0);
		// Rewinds to the start; otherwise the constructor would read from the end of the written
		// data.
		parcel.setDataPosition(0);
		return new DownloadParams(parcel);
	}
}
