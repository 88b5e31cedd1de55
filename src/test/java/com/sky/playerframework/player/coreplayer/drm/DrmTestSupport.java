/*
 * Gives the DRM tests the Android environment they need. newProcess clears static singletons and
 * sets fixed Wi-Fi info. await pumps the main looper and runs any started VGDrmBaseService until a
 * condition holds, or fails after 15 s. Events records callback outcomes as strings.
 * initialiseAndActivate wraps the init-then-activate sequence. serve starts a loopback HTTP origin
 * from a path-to-bytes map.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerbridge.drm.DrmTokenProvider;
import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInitializationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.solvolia.vgdrm.impl.VgcLibrary;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.base.VGDrmControllerImpl;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays Android's part for the DRM tests: a fresh process, started services, a device with Wi-Fi. */
final class DrmTestSupport {

	private DrmTestSupport() {
	}

	/** A new process: the singletons are gone, the app's files stay. */
	static void newProcess() throws Exception {
		// Each row is a class and the name of one static field; setting it to null makes the next
		// getter build a new instance. Files under the app's directory are left alone.
		for (Object[] field : new Object[][] {{CiscoDrmWrapper.class, "INSTANCE"}, {DrmImpl.class, "instance"},
				{VGDrmControllerImpl.class, "instance"}, {VGDrmBaseService.class, "instance"},
				{VGDrmViewingSessionManager.class, "instance"}, {LocalBroadcastManager.class, "mInstance"},
				{VgcLibrary.class, "dir"}, {VgcLibrary.class, "loadedFrom"}, {DrmManager.class, "instance"}}) {
			Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
			f.setAccessible(true);
			// For a static field the target object is null.
			f.set(null, null);
		}
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("02:00:00:12:34:56");
		// The shadow WifiManager reports a fixed MAC address, so anything reading Wi-Fi info sees
		// the same value in every process.
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and the services the app starts until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 15 s. The condition is checked first, so one that already holds returns
		// without pumping anything.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			Intent intent;
			// Drains every started-service intent. Only VGDrmBaseService intents are run, each on
			// a new service instance with create and then startCommand(flags 0, startId 1); other
			// intents are dropped.
			while ((intent = shadowOf(app()).getNextStartedService()) != null) {
				if (VGDrmBaseService.class.getName().equals(intent.getComponent().getClassName())) {
					Robolectric.buildService(VGDrmBaseService.class, intent).create().startCommand(0, 1);
				}
			}
			// Runs the tasks posted to the main looper, where callbacks delivered through
			// main-thread handlers arrive.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The pause gives background download and server threads time to make progress.
			Thread.sleep(10);
		}
	}

	/** Records what a DRM callback was told, in order. */
	static final class Events implements DrmInitializationCallback, DrmActivationCallback {
		/**
		 * Entries are appended in the order the callbacks arrive; tests compare whole lists or the
		 * last entry.
		 */
		final List<String> list = new ArrayList<>();

		@Override
		public void onInitializationSucceeded() {
			list.add("initialized");
		}

		@Override
		public void onInitializationError(DrmErrorCode errorCode, int systemCode) {
			// Gives strings such as "initError <code> <systemCode>"; DrmTest compares the
			// activation form verbatim.
			list.add("initError " + errorCode + " " + systemCode);
		}

		@Override
		public void onInitializationCancelled() {
			list.add("initCancelled");
		}

		@Override
		public void onActivationSucceeded() {
			list.add("activated");
		}

		@Override
		public void onActivationError(DrmErrorCode errorCode, int systemCode) {
			list.add("activationError " + errorCode + " " + systemCode);
		}

		@Override
		public void onActivationCancelled() {
			list.add("activationCancelled");
		}

		String last() {
			// Returns null while no event has been recorded.
			return list.isEmpty() ? null : list.get(list.size() - 1);
		}
	}

	/** Initialises the DRM and activates it with the account and token, as the app does. */
	static DrmInterface initialiseAndActivate(String account, String token, Events events) throws Exception {
		DrmInterface drm = new DrmFactory().createDrm(app());
		drm.setInitializationCallback(events);
		// Activation is only set up once initialisation has been reported.
		await(() -> events.list.contains("initialized"));
		DrmTokenProvider provider = new DrmTokenProvider();
		provider.setUserId(account);
		provider.setDrmToken(token);
		drm.setTokenProvider(provider);
		drm.setActivationCallback(events);
		// The prefix "activat" matches "activated", "activationError …" and "activationCancelled",
		// so both success and failure end the wait.
		await(() -> events.last().startsWith("activat"));
		return drm;
	}

	/** Serves the given paths and bodies over loopback; returns the base URL. */
	static String serve(Map<String, byte[]> files) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// An unknown path gets 404 with length -1, meaning no body. The map is read on every
			// request, so changes to it affect later responses.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		// No executor is set, so requests are handled one at a time on the server's dispatcher
		// thread.
		server.start();
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}
}
