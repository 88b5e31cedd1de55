/*
 * Drives the DRM through DrmFactory's DrmInterface and through DrmManager across initialisation,
 * activation, restart, deactivation, secure sessions and a failing service start. Each test begins
 * with newProcess, which clears the singletons. A restart is simulated by calling newProcess again
 * mid-test, so only what sits in the app's files carries over. Asynchronous callbacks are
 * collected in lists and awaited with DrmTestSupport.await.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.app;
import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.await;
import static com.sky.playerframework.player.coreplayer.drm.DrmTestSupport.initialiseAndActivate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.sky.playerbridge.drm.DrmManager;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeactivationCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The DRM through DrmFactory's DrmInterface, as DrmManager drives it in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmTest {

	@Before
	public void setUp() throws Exception {
		// Without this, singletons left by an earlier test would start this one already
		// initialised or activated.
		DrmTestSupport.newProcess();
	}

	@Test
	public void initialiseActivateSurviveRestartAndDeactivate() throws Exception {
		DrmTestSupport.Events events = new DrmTestSupport.Events();
		DrmInterface drm = initialiseAndActivate("account-7", "token-7", events);

		// Initialisation is reported before activation, with nothing in between.
		assertEquals(List.of("initialized", "activated"), events.list);
		assertTrue(drm.isDeviceActivated());
		assertEquals("vgc-standin-1.0", drm.getDrmVersion());
		String deviceId = drm.getUniqueDeviceIdentifier();
		assertFalse(deviceId.isEmpty());
		assertEquals("account-7", drm.getHomeDomainId());

		// the activation is kept in the app's files: a new process finds the device activated
		DrmTestSupport.newProcess();
		// Only the initialisation callback is set; the asserts below show the activation was
		// restored from files.
		DrmTestSupport.Events again = new DrmTestSupport.Events();
		drm = new DrmFactory().createDrm(app());
		drm.setInitializationCallback(again);
		await(() -> again.list.contains("initialized"));
		assertTrue(drm.isDeviceActivated());
		// The device id is the same in the new process.
		assertEquals(deviceId, drm.getUniqueDeviceIdentifier());

		List<String> deactivation = new ArrayList<>();
		// The asserts follow with no await, so deactivation is expected to finish inside this
		// call.
		drm.setDeactivationCallback(new DrmDeactivationCallback() {
			@Override
			public void onDeactivationSucceeded() {
				deactivation.add("succeeded");
			}

			@Override
			public void onDeactivationFailed() {
				deactivation.add("failed");
			}
		});
		assertEquals(List.of("succeeded"), deactivation);
		assertFalse(drm.isDeviceActivated());
	}

	@Test
	public void drmManagerInitialisesAndActivatesAsTheAppDoes() throws Exception {
		// A singleton, cleared by newProcess in setUp.
		DrmManager manager = DrmManager.getInstance(new ReactApplicationContext(app()));
		DrmTestSupport.Events events = new DrmTestSupport.Events();
		manager.addFrameworkListener(events);
		await(() -> events.list.contains("initialized"));
		// activate() is called before the activation listener is added; the await below still
		// expects "activated" to be recorded.
		manager.activate("account-7", "token-7");
		manager.addActivationListener(events);
		await(() -> events.list.contains("activated"));
		assertTrue(manager.isActivated());
		assertFalse(manager.getUniqueDeviceId().isEmpty());
	}

	@Test
	public void activationWithoutTokenOrWithEmptyTokenFails() throws Exception {
		DrmTestSupport.Events events = new DrmTestSupport.Events();
		DrmInterface drm = initialiseAndActivate("account-7", null, events);
		// A null token fails with the token-not-found code.
		assertEquals("activationError ACTIVATION_ERROR_TOKEN_NOT_FOUND -101", events.last());

		drm.setFallbackTokenProvider(null);
		DrmTestSupport.newProcess();
		events.list.clear();
		// The second run activates with an empty string in a fresh process and gets a different
		// error; the device stays deactivated.
		drm = initialiseAndActivate("account-7", "", events);
		assertEquals("activationError ACTIVATION_ERROR_WRONG_SECURITY_INFO -35651582", events.last());
		assertFalse(drm.isDeviceActivated());
	}

	@Test
	public void secureSessionWithSetTopBoxOpensOrFails() throws Exception {
		DrmInterface drm = initialiseAndActivate("account-7", "token-7", new DrmTestSupport.Events());
		List<String> session = new ArrayList<>();
		DrmSecureSessionCallback callback = new DrmSecureSessionCallback() {
			@Override
			public void onSessionOpened() {
				session.add("opened");
			}

			@Override
			public void onSessionClosed() {
				session.add("closed");
			}

			@Override
			public void onSessionFailed() {
				session.add("failed");
			}
		};
		// Listens without accepting, which is enough for the connect to succeed.
		try (ServerSocket box = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			DrmSecureSessionDetails details = new DrmFactory().createSecureSessionDetails();
			// the wrapper reads the box's address from the session id and its port from the timeout
			details.setSessionId(InetAddress.getLoopbackAddress().getHostAddress());
			details.setSessionTimeout(box.getLocalPort());
			drm.setSecureSessionDetails2(details);
			drm.setSecureSessionCallback(callback);
			await(() -> !session.isEmpty());
			assertEquals(List.of("opened"), session);
			// a callback set while the session is open hears it at once
			drm.setSecureSessionCallback(callback);
			assertEquals(List.of("opened", "opened"), session);
			drm.registerSecureSessionCallback(callback, 1, false);
			assertEquals(List.of("opened", "opened", "opened"), session);
			// Drops the two repeats, leaving the first "opened", so the next assert counts only
			// the new outcome.
			session.subList(1, 3).clear();

			// the caller resets the session; a new one with a box that does not answer fails
			drm.initialize();
			// The port is now one with no listener, so the new session fails.
			details.setSessionTimeout(unusedPort());
			drm.setSecureSessionDetails2(details);
			drm.setSecureSessionCallback(callback);
			await(() -> session.size() > 1);
			assertEquals(List.of("opened", "failed"), session);
		}
	}

	@Test
	public void userPropsNamingAMissingResourceFailsInitAndTheServiceStops() throws Exception {
		// The test writes user.props into the files dir, naming a resource that does not exist. It
		// is deleted in finally so later tests find no such file.
		File userProps = new File(app().getFilesDir(), "user.props");
		Files.writeString(userProps.toPath(), "sa.drma.config.name=nosuch.bin\n");
		try {
			VGDrmBaseService service = Robolectric.buildService(VGDrmBaseService.class).create().get();
			// The created service reports DRM status 3. onDestroy is called by the test, because
			// buildService does not destroy the service.
			assertEquals(3, service.getDrmStatus());
			service.onDestroy();
		} finally {
			userProps.delete();
		}
	}

	/**
	 * Binds port 0 and releases it, returning the number of a port that nothing then listens on.
	 */
	private static int unusedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
