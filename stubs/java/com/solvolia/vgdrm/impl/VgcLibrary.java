// Stand-in for the DRM client's native library "vgc" (missing from the project): the state its native
// methods keep. The SDK stand-ins in stubs/java call it directly; the Robolectric shadows in stubs/shadows
// answer the first commit's native methods from it. No decryption happens here: contents are served as
// they are. The device activation and the download catalogue are kept in the app's files, so both
// survive a restart. Opaque material handed to it (resources, check-pipe bytes) is not interpreted.
package com.solvolia.vgdrm.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.base.VGDrmOnDownloadProgressListener;
import com.solvolia.vgdrm.impl.base.VGDrmOnDownloadStateChangeListener;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VgcLibrary {
	/** Session type of content-info sessions. */
	public static final int CONTENT_INFO_SESSION = 99;
	static final int EVENT_SESSION_READY = 1032585360;
	static final int EVENT_CONTENT_INFO = 1031798932;
	static final int ERROR_NOT_INITIALIZED = -32505348;
	static final int ERROR_RESOURCE = -32505343;
	static final int ERROR_WRONG_SECURITY_INFO = -35651582;
	static final int ERROR_USER_NOT_ACTIVATED = -41942913;
	static final int ERROR_EXTERNAL_DISPLAY = -41942844;
	static final int ERROR_COMMUNICATION = -41942876;
	static final int ERROR_ENTITLEMENT_EXPIRED = -41942916;
	static final int NETWORK_STATUS_HTTP = -41942933;
	/** How much of a content is read to learn its streams and tracks. */
	static final int PLAYLIST_LIMIT = 64 * 1024;
	/** A downloaded licence lasts this long; reviving it starts the period again. */
	static final long LICENCE_MILLIS = 30L * 24 * 60 * 60 * 1000;

	private static final int LISTENER_ACTIVATION = 0;
	private static final int LISTENER_INITIALIZATION = 1;
	private static final int LISTENER_DOWNLOAD_PROGRESS = 4;
	private static final int LISTENER_DOWNLOAD_STATE = 5;
	private static final int LISTENER_LICENSE_REVIVAL = 6;
	private static final int DOWNLOADING = 0, COMPLETED = 1, FAILED = 2, PAUSED = 3, QUEUED = 4;

	private static volatile File dir;
	private static final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
	private static final AtomicLong handles = new AtomicLong(1);
	private static volatile boolean externalDisplay;
	private static volatile boolean networkAvailable = true;

	private VgcLibrary() {
	}

	public static long newHandle() {
		return handles.getAndIncrement();
	}

	// ---- set-up, listeners, initialisation ----

	/** The service names its private folder first; the library keeps its files there. */
	public static int setResourcePath(int resourceType, String path, String name) {
		if ("SM_RESOURCE_NAME_PRIVATE_PATH".equals(name)) {
			dir = new File(path);
		}
		return new File(path).exists() ? 0 : 1;
	}

	/** Check-pipe bytes: opaque to both ends, so fresh random bytes do. */
	public static byte[] checkPipeParams() {
		byte[] params = new byte[16];
		new java.security.SecureRandom().nextBytes(params);
		return params;
	}

	public static File getPrivateDir() {
		return dir;
	}

	public static void setExternalDisplay(boolean shown) {
		externalDisplay = shown;
	}

	public static void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}

	public static int registerListener(int type, Object listener) {
		listeners.put(type, listener);
		return 0;
	}

	public static int removeListener(int type, Object listener) {
		listeners.remove(type, listener);
		return 0;
	}

	public static int registerActivationListener(VGDrmOnActivationListener listener) {
		return registerListener(LISTENER_ACTIVATION, listener);
	}

	public static int removeActivationListener(VGDrmOnActivationListener listener) {
		return removeListener(LISTENER_ACTIVATION, listener);
	}

	/** Starts initialisation; its result reaches the registered initialisation listener. */
	public static int initDrm() {
		final Object listener = listeners.get(LISTENER_INITIALIZATION);
		if (!(listener instanceof VGDrmOnInitializationListener)) {
			return ERROR_RESOURCE;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				((VGDrmOnInitializationListener) listener).onInitializationResult(dir != null ? 0 : ERROR_RESOURCE);
			}
		}).start();
		return 0;
	}

	public static int shutDown() {
		synchronized (records) {
			for (Record r : records.values()) {
				if (r.state == DOWNLOADING) {
					r.cancelled = true;
				}
			}
		}
		return 0;
	}

	// ---- device identity and activation ----

	/** Derived from the device: its build and its Android id. */
	public static String deviceId() {
		Context context = VGDrmBaseService.getInstance();
		String androidId = context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT + androidId).getBytes()).toString();
	}

	private static File activationFile() {
		return dir == null ? null : new File(dir, "vgc_activation.properties");
	}

	public static boolean isActivated() {
		File file = activationFile();
		return file != null && file.exists();
	}

	/** The account of the activation, or null when the device is not activated. */
	public static String account() {
		Properties p = new Properties();
		try (Reader reader = new FileReader(activationFile())) {
			p.load(reader);
		} catch (IOException | NullPointerException e) {
			return null;
		}
		return p.getProperty("account");
	}

	/** Activates the device for an account with a token; the result reaches the activation listener. */
	public static int activate(final String account, final String token) {
		final Object listener = listeners.get(LISTENER_ACTIVATION);
		if (dir == null) {
			return ERROR_NOT_INITIALIZED;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = ERROR_WRONG_SECURITY_INFO;
				if (token != null && !token.isEmpty()) {
					Properties p = new Properties();
					p.setProperty("account", account);
					p.setProperty("device", deviceId());
					try (Writer writer = new FileWriter(activationFile())) {
						p.store(writer, null);
						status = 0;
					} catch (IOException e) {
						status = ERROR_RESOURCE;
					}
				}
				if (listener instanceof VGDrmOnActivationListener) {
					((VGDrmOnActivationListener) listener).onActivationResult(status, 0);
				}
			}
		}).start();
		return 0;
	}

	public static int deactivate() {
		if (dir == null) {
			return ERROR_NOT_INITIALIZED;
		}
		File file = activationFile();
		return !file.exists() || file.delete() ? 0 : ERROR_RESOURCE;
	}

	// ---- viewing sessions ----

	public static final class Session {
		final int type;
		public volatile String url;
		public volatile String contentId;
		public volatile String token;
		public volatile Object secureSession;
		public volatile long recordId = -1;
		public volatile int protection;
		public volatile int[] networkStatus = {0, 0};
		public volatile VGDrmContentInfo contentInfo;
		volatile String source;
		volatile String localUrl;

		Session(int type) {
			this.type = type;
		}
	}

	private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();
	private static HttpServer proxy;

	public static long createSession(int type) {
		long handle = newHandle();
		sessions.put(handle, new Session(type));
		return handle;
	}

	public static Session session(long handle) {
		Session session = sessions.get(handle);
		if (session == null) {
			throw new VGDrmIllegalStateException(0, "No viewing session " + handle);
		}
		return session;
	}

	public static void stopSession(long handle) {
		sessions.remove(handle);
	}

	public static String localUrl(long handle) {
		Session session = sessions.get(handle);
		return session == null ? null : session.localUrl;
	}

	/** Opens the session's content in the background and reports through VGDrmViewingSessionManager. */
	public static int startSession(final long handle) {
		final Session session = sessions.get(handle);
		if (session == null) {
			return ERROR_RESOURCE;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = open(handle, session);
				VGDrmViewingSessionManager manager = VGDrmViewingSessionManager.getInstance(false);
				if (manager != null && sessions.containsKey(handle)) {
					manager.onViewingEvent(handle, status, 0);
				}
			}
		}).start();
		return 0;
	}

	private static int open(long handle, Session session) {
		if (session.protection != 0 && !isActivated()) {
			return ERROR_USER_NOT_ACTIVATED;
		}
		if (!networkAvailable && session.recordId < 0) {
			return ERROR_COMMUNICATION;
		}
		if (externalDisplay && session.type != CONTENT_INFO_SESSION) {
			return ERROR_EXTERNAL_DISPLAY;
		}
		String source = session.url;
		if (session.recordId >= 0) {
			Record record = records.get(session.recordId);
			if (record == null || record.state != COMPLETED) {
				return -41942825;
			}
			if (minutesLeft(record) == 0) {
				return ERROR_ENTITLEMENT_EXPIRED;
			}
			source = new File(record.path).toURI().toString();
		}
		if (session.type == CONTENT_INFO_SESSION) {
			// the session ends with this event; the info stays null when the content cannot be read
			try {
				session.contentInfo = new ContentInfo(new String(read(source, session, PLAYLIST_LIMIT), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				session.contentInfo = null;
			}
			return EVENT_CONTENT_INFO;
		}
		try {
			read(source, session, PLAYLIST_LIMIT);
			session.source = source;
			session.localUrl = proxyUrl(handle, source);
			return EVENT_SESSION_READY;
		} catch (IOException | IllegalArgumentException e) {
			return ERROR_COMMUNICATION;
		}
	}

	private static byte[] read(String url, Session session, int limit) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		if (connection instanceof HttpURLConnection) {
			int code = ((HttpURLConnection) connection).getResponseCode();
			if (code >= 400) {
				session.networkStatus = new int[] {NETWORK_STATUS_HTTP, code};
				throw new IOException("HTTP " + code + " for " + url);
			}
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16 * 1024];
			int n;
			while (out.size() < limit && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The local URL: a loopback proxy path that serves the source and what it refers to. */
	private static synchronized String proxyUrl(long handle, String source) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		if (proxy == null) {
			proxy = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
			proxy.createContext("/vgc/", VgcLibrary::serve);
			proxy.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "vgc-proxy");
				t.setDaemon(true);
				return t;
			}));
			proxy.start();
		}
		String path = URI.create(source).getPath();
		return "http://" + loopback.getHostAddress() + ":" + proxy.getAddress().getPort() + "/vgc/" + handle + "/"
				+ path.substring(path.lastIndexOf('/') + 1);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getRawPath().split("/", 4);
		Session session = parts.length == 4 ? sessions.get(Long.parseLong(parts[2])) : null;
		byte[] body = new byte[0];
		int code = 404;
		if (session != null && session.source != null) {
			try {
				body = read(URI.create(session.source).resolve(parts[3]).toString(), session, Integer.MAX_VALUE);
				code = 200;
			} catch (IOException e) {
				code = 502;
			}
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Streams, audio and subtitle tracks of an HLS playlist. */
	static final class ContentInfo implements VGDrmContentInfo {
		private final List<Integer> bitrates = new ArrayList<>();
		private final List<String> audio = new ArrayList<>();
		private final List<String> subtitles = new ArrayList<>();

		ContentInfo(String playlist) {
			Matcher m = Pattern.compile("#EXT-X-STREAM-INF:.*?BANDWIDTH=(\\d+)").matcher(playlist);
			while (m.find()) {
				bitrates.add(Integer.parseInt(m.group(1)));
			}
			m = Pattern.compile("#EXT-X-MEDIA:.*?TYPE=(AUDIO|SUBTITLES).*?NAME=\"([^\"]*)\"").matcher(playlist);
			while (m.find()) {
				("AUDIO".equals(m.group(1)) ? audio : subtitles).add(m.group(2));
			}
		}

		@Override
		public VGDrmAudioInfo[] getAudioInfo() {
			VGDrmAudioInfo[] result = new VGDrmAudioInfo[audio.size()];
			for (int i = 0; i < result.length; i++) {
				final String name = audio.get(i);
				result[i] = () -> name;
			}
			return result;
		}

		@Override
		public VGDrmSubtitleInfo[] getSubtitleInfo() {
			VGDrmSubtitleInfo[] result = new VGDrmSubtitleInfo[subtitles.size()];
			for (int i = 0; i < result.length; i++) {
				final String name = subtitles.get(i);
				result[i] = () -> name;
			}
			return result;
		}

		@Override
		public VGDrmStreamInfo[] getStreamInfo() {
			VGDrmStreamInfo[] result = new VGDrmStreamInfo[bitrates.size()];
			for (int i = 0; i < result.length; i++) {
				final int bitrate = bitrates.get(i);
				result[i] = () -> bitrate;
			}
			return result;
		}
	}

	// ---- downloads and the local catalogue ----

	public static final class Record {
		public long recordId;
		public int sourceType;
		boolean added;
		public String url;
		public String assetId;
		public String token;
		public String metadata = "{}";
		public int bitrate;
		public int state = QUEUED;
		public int failureReason;
		public long availableKBytes;
		long sizeKBytes;
		public long licenceExpiry;
		String path;
		transient volatile boolean cancelled;
		transient long bytes;
	}

	private static final Map<Long, Record> records = new LinkedHashMap<>();
	private static final Map<Long, Long> assetHandles = new ConcurrentHashMap<>();
	private static final Map<Long, long[]> lists = new ConcurrentHashMap<>();
	private static final Map<Long, Integer> listCursors = new ConcurrentHashMap<>();
	private static File loadedFrom;
	private static volatile boolean downloadEnabled = true;
	private static Thread worker;

	private static File catalogFile() {
		return new File(dir, "vgc_catalog.json");
	}

	/** Loads the catalogue kept in the app's files once the private folder is known. */
	private static void load() {
		if (dir == null || dir.equals(loadedFrom)) {
			return;
		}
		loadedFrom = dir;
		records.clear();
		try (Reader reader = new FileReader(catalogFile())) {
			List<Record> saved = new Gson().fromJson(reader, new TypeToken<List<Record>>() { }.getType());
			for (Record r : saved) {
				if (r.state == DOWNLOADING || r.state == QUEUED) {
					r.state = PAUSED;
				}
				records.put(r.recordId, r);
				handles.set(Math.max(handles.get(), r.recordId + 1));
			}
		} catch (IOException e) {
			// no catalogue yet
		}
	}

	private static void save() {
		if (dir == null) {
			return;
		}
		List<Record> added = new ArrayList<>();
		for (Record r : records.values()) {
			if (r.added) {
				added.add(r);
			}
		}
		try (Writer writer = new FileWriter(catalogFile())) {
			new Gson().toJson(added, writer);
		} catch (IOException ignored) {
		}
	}

	public static long newRecord(int sourceType) {
		synchronized (records) {
			load();
			Record record = new Record();
			record.recordId = newHandle();
			record.sourceType = sourceType;
			records.put(record.recordId, record);
			return record.recordId;
		}
	}

	public static Record record(long recordId) {
		synchronized (records) {
			load();
			Record record = records.get(recordId);
			if (record == null) {
				throw new VGDrmIllegalStateException(0, "No record " + recordId);
			}
			return record;
		}
	}

	/** Record ids of a downloader's queue: added and not yet downloaded. */
	public static long[] queue(int sourceType) {
		synchronized (records) {
			load();
			List<Long> ids = new ArrayList<>();
			for (Record r : records.values()) {
				if (r.added && r.sourceType == sourceType && r.state != COMPLETED) {
					ids.add(r.recordId);
				}
			}
			return toArray(ids);
		}
	}

	private static long[] toArray(List<Long> ids) {
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	public static long[] catalog() {
		synchronized (records) {
			load();
			List<Long> ids = new ArrayList<>();
			for (Record r : records.values()) {
				if (r.added) {
					ids.add(r.recordId);
				}
			}
			return toArray(ids);
		}
	}

	/** A handle to the asset of a catalogue record, or 0 when there is none. */
	public static long assetHandle(long recordId) {
		synchronized (records) {
			load();
			Record record = records.get(recordId);
			if (record == null || !record.added) {
				return 0;
			}
			long handle = newHandle();
			assetHandles.put(handle, recordId);
			return handle;
		}
	}

	/** The record behind an asset handle; its fields may be read, null once deleted. */
	public static Record asset(long handle) {
		Long recordId = assetHandles.get(handle);
		synchronized (records) {
			return recordId == null ? null : records.get(recordId);
		}
	}

	public static void destroyAsset(long handle) {
		assetHandles.remove(handle);
	}

	public static long newList(long[] recordIds, int from, int max) {
		int end = (int) Math.min(recordIds.length, (long) from + Math.max(max, 0));
		long[] part = new long[Math.max(end - Math.max(from, 0), 0)];
		System.arraycopy(recordIds, Math.min(Math.max(from, 0), recordIds.length), part, 0, part.length);
		long handle = newHandle();
		lists.put(handle, part);
		listCursors.put(handle, 0);
		return handle;
	}

	public static int listSize(long list) {
		long[] ids = lists.get(list);
		return ids == null ? 0 : ids.length;
	}

	public static long listNext(long list) {
		long[] ids = lists.get(list);
		Integer cursor = listCursors.get(list);
		while (ids != null && cursor < ids.length) {
			long handle = assetHandle(ids[cursor++]);
			listCursors.put(list, cursor);
			if (handle != 0) {
				return handle;
			}
		}
		return 0;
	}

	public static void destroyList(long list) {
		lists.remove(list);
		listCursors.remove(list);
	}

	public static int deleteAsset(long recordId) {
		Record record;
		synchronized (records) {
			load();
			record = records.remove(recordId);
			save();
		}
		if (record == null) {
			return -37748735;
		}
		record.cancelled = true;
		if (record.path != null) {
			File folder = new File(record.path).getParentFile();
			FileUtils.deleteQuietly(folder.getName().equals(String.valueOf(recordId)) ? folder : new File(record.path));
		}
		return 0;
	}

	public static int deleteAll() {
		for (long recordId : catalog()) {
			deleteAsset(recordId);
		}
		return 0;
	}

	public static int setMetadata(long recordId, String json) {
		try {
			JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return -32505350;
		}
		synchronized (records) {
			Record record = records.get(recordId);
			if (record == null) {
				return -32505340;
			}
			record.metadata = json;
			save();
		}
		return 0;
	}

	public static String metadataProperty(long recordId, String name) {
		Record record = records.get(recordId);
		if (record == null || !JsonParser.parseString(record.metadata).getAsJsonObject().has(name)) {
			return null;
		}
		return JsonParser.parseString(record.metadata).getAsJsonObject().get(name).getAsString();
	}

	/** Minutes the licence of a downloaded asset has left; 0 once it has expired. */
	public static int minutesLeft(Record record) {
		return record.licenceExpiry == 0 ? 0
				: (int) Math.max(0, (record.licenceExpiry - now()) / 60000);
	}

	/** The wall clock: in this instrumented package Robolectric answers System.currentTimeMillis() from its simulated clock. */
	private static long now() {
		return new Date().getTime();
	}

	/** Revives a downloaded licence; the outcome reaches the licence-revival listener. */
	public static int reviveLicence(final long recordId) {
		final Record record = records.get(recordId);
		if (record == null || record.state != COMPLETED) {
			return -41942825;
		}
		record.licenceExpiry = now() + LICENCE_MILLIS;
		synchronized (records) {
			save();
		}
		Object listener = listeners.get(LISTENER_LICENSE_REVIVAL);
		if (listener instanceof VGDrmBaseService) {
			((VGDrmBaseService) listener).onLicenseRevivalEvent(recordId, 0, 0);
		}
		return 0;
	}

	public static void setDownloadEnabled(boolean enabled) {
		downloadEnabled = enabled;
		if (enabled) {
			startNext();
		}
	}

	public static boolean isDownloadEnabled() {
		return downloadEnabled;
	}

	/** Adds a record to the catalogue (or resumes it) and queues it for download. */
	public static void queueDownload(long recordId) {
		Record record = record(recordId);
		synchronized (records) {
			record.added = true;
			if (record.assetId == null) {
				record.assetId = record.url; // a home-network request names its content by its URL alone
			}
			if (record.state == COMPLETED || record.state == DOWNLOADING) {
				return;
			}
			record.cancelled = false;
			record.state = QUEUED;
			save();
		}
		notifyState(record);
		startNext();
	}

	public static void pauseDownload(long recordId) {
		Record record = record(recordId);
		synchronized (records) {
			if (record.state != DOWNLOADING && record.state != QUEUED) {
				return;
			}
			record.cancelled = true;
			record.state = PAUSED;
			save();
		}
		notifyState(record);
	}

	/** Downloads the queued records one at a time, in queue order. */
	private static void startNext() {
		synchronized (records) {
			if (!downloadEnabled || (worker != null && worker.isAlive())) {
				return;
			}
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Record next;
					while ((next = nextQueued()) != null) {
						download(next);
					}
				}
			}, "vgc-download");
			worker.start();
		}
	}

	private static Record nextQueued() {
		synchronized (records) {
			if (!downloadEnabled) {
				return null;
			}
			for (Record r : records.values()) {
				if (r.added && r.state == QUEUED) {
					r.state = DOWNLOADING;
					return r;
				}
			}
			return null;
		}
	}

	private static void download(Record record) {
		notifyState(record);
		try {
			URL url = new URL(record.url);
			File file = new File(new File(downloadDir(), String.valueOf(record.recordId)), new File(url.getPath()).getName());
			record.path = file.getPath();
			record.bytes = 0;
			record.sizeKBytes = 0;
			fetch(url, file, record);
			fetchEntries(url, file, record);
		} catch (IOException | IllegalArgumentException e) {
			if (!record.cancelled) {
				record.failureReason = ERROR_COMMUNICATION;
				finish(record, FAILED);
			}
			return;
		}
		if (!record.cancelled) {
			record.sizeKBytes = record.availableKBytes;
			record.licenceExpiry = now() + LICENCE_MILLIS;
			finish(record, COMPLETED);
		}
	}

	/** Fetches a URL of a record into a file; its announced length adds to the record's size. */
	private static void fetch(URL url, File file, Record record) throws IOException {
		URLConnection connection = url.openConnection();
		if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
			throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
		}
		record.sizeKBytes += Math.max(connection.getContentLengthLong(), 0) / 1024;
		file.getParentFile().mkdirs();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			copy(in, out, record);
		}
	}

	/**
	 * Keeps what an HLS playlist refers to beside it, at the same relative paths: of a master playlist the variant
	 * whose bandwidth is nearest the record's bitrate alone (the master is rewritten to it), of a media playlist its
	 * segments. Other files refer to nothing.
	 */
	private static void fetchEntries(URL url, File file, Record record) throws IOException {
		byte[] head = new byte[7];
		try (InputStream in = new FileInputStream(file)) {
			if (in.read(head) < head.length || !"#EXTM3U".equals(new String(head, "UTF-8"))) {
				return;
			}
		}
		String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\\r?\\n");
		int chosen = -1;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("#EXT-X-STREAM-INF:") && (chosen < 0
					|| Math.abs(bandwidth(lines[i]) - record.bitrate) < Math.abs(bandwidth(lines[chosen]) - record.bitrate))) {
				chosen = i;
			}
		}
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("#EXT-X-STREAM-INF:") && i != chosen) {
				i++; // another variant, and its URI
				continue;
			}
			kept.append(lines[i]).append('\n');
			String entry = lines[i].trim();
			if (!entry.isEmpty() && !entry.startsWith("#")) {
				File target = new File(file.getParentFile(), entry);
				fetch(new URL(url, entry), target, record);
				fetchEntries(new URL(url, entry), target, record);
			}
		}
		if (chosen >= 0) {
			try (Writer writer = new FileWriter(file)) {
				writer.write(kept.toString());
			}
		}
	}

	private static long bandwidth(String streamInf) {
		Matcher m = Pattern.compile("BANDWIDTH=(\\d+)").matcher(streamInf);
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	private static void finish(Record record, int state) {
		synchronized (records) {
			record.state = state;
			save();
		}
		notifyState(record);
	}

	/** Where downloads go: download.path of the app's app.props, else the private folder. */
	private static File downloadDir() {
		Properties p = new Properties();
		try (Reader reader = new FileReader(new File(dir, "app.props"))) {
			p.load(reader);
		} catch (IOException e) {
			// not configured
		}
		String path = p.getProperty("download.path");
		return path == null || path.isEmpty() ? new File(dir, "downloads") : new File(path);
	}

	private static void copy(InputStream in, OutputStream out, Record record) throws IOException {
		byte[] buffer = new byte[16 * 1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			if (record.cancelled) {
				throw new IOException("cancelled");
			}
			out.write(buffer, 0, n);
			record.bytes += n;
			if (record.bytes / 1024 != record.availableKBytes) {
				record.availableKBytes = record.bytes / 1024;
				Object listener = listeners.get(LISTENER_DOWNLOAD_PROGRESS);
				if (listener instanceof VGDrmOnDownloadProgressListener) {
					((VGDrmOnDownloadProgressListener) listener).onDownloadProgress(record.recordId,
							record.availableKBytes, record.sizeKBytes, 0, 0);
				}
			}
		}
	}

	private static void notifyState(Record record) {
		Object listener = listeners.get(LISTENER_DOWNLOAD_STATE);
		if (listener instanceof VGDrmOnDownloadStateChangeListener) {
			((VGDrmOnDownloadStateChangeListener) listener).onDownloadStateChange(record.recordId, record.state);
		}
	}
}
