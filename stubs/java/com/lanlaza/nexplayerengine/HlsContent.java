// Part of the player engine stand-in (see NexPlayer): reads an HLS master or media playlist from a file or
// loopback http, and the WebVTT cues of a subtitle rendition.
package com.lanlaza.nexplayerengine;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HlsContent {
	static final int VIDEO = 1, AUDIO = 0, TEXT = 2;
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
	private static final Pattern CUE_TIME = Pattern.compile("(?:(\\d+):)?(\\d+):(\\d+)\\.(\\d{3})");

	static final class Variant {
		int bandwidth, width, height;
		String uri;
	}

	static final class Rendition {
		String type, name, language, uri;
	}

	static final class Cue {
		int start, end;
		String text;
	}

	static final class NotPlaylistException extends IOException {
		NotPlaylistException(String location) {
			super("not an HLS playlist: " + location);
		}
	}

	/** Reads a location: http(s) through the engine's address table, user agent and open timeout, else a file. */
	static final class Fetcher {
		private final NexNetAddrTable table;
		private final String userAgent;
		private final int timeoutMs;

		Fetcher(NexNetAddrTable table, String userAgent, int timeoutMs) {
			this.table = table;
			this.userAgent = userAgent;
			this.timeoutMs = timeoutMs;
		}

		String read(String location) throws IOException {
			if (location == null || location.isEmpty()) {
				throw new IllegalArgumentException("no source");
			}
			InputStream in;
			if (location.startsWith("http://") || location.startsWith("https://")) {
				URL url = new URL(location);
				String address = table == null ? null : table.lookup(url.getHost());
				HttpURLConnection connection = (HttpURLConnection) (address == null ? url : new URL(url.getProtocol(), address, url.getPort(), url.getFile())).openConnection();
				connection.setConnectTimeout(timeoutMs);
				connection.setReadTimeout(timeoutMs);
				if (userAgent != null) {
					connection.setRequestProperty("User-Agent", userAgent);
				}
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(location.startsWith("file://") ? location.substring(7) : location);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}

	private final Fetcher fetcher;
	final List<Variant> variants = new ArrayList<>();
	final List<Rendition> audio = new ArrayList<>();
	final List<Rendition> subtitles = new ArrayList<>();
	private final List<Integer> segmentEnds = new ArrayList<>();
	int duration;
	boolean live = true;
	private int currentTrack;

	private HlsContent(Fetcher fetcher) {
		this.fetcher = fetcher;
	}

	static HlsContent read(String location, Fetcher fetcher) throws IOException {
		HlsContent content = new HlsContent(fetcher);
		String text = fetcher.read(location);
		if (!text.startsWith("#EXTM3U")) {
			throw new NotPlaylistException(location);
		}
		String media = location;
		if (text.contains("#EXT-X-STREAM-INF")) {
			content.readMaster(location, text);
			if (content.variants.isEmpty()) {
				throw new NotPlaylistException(location);
			}
			media = content.variants.get(0).uri;
			text = fetcher.read(media);
		} else {
			content.variants.add(new Variant());
		}
		content.readMedia(text);
		return content;
	}

	private void readMaster(String location, String text) {
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.startsWith("#EXT-X-STREAM-INF:")) {
				Variant variant = new Variant();
				variant.bandwidth = Integer.parseInt(attribute(line, "BANDWIDTH", "0"));
				String[] resolution = attribute(line, "RESOLUTION", "0x0").split("x");
				variant.width = Integer.parseInt(resolution[0]);
				variant.height = Integer.parseInt(resolution[1]);
				while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].startsWith("#"))) {
				}
				variant.uri = i < lines.length ? resolve(location, lines[i].trim()) : null;
				variants.add(variant);
			} else if (line.startsWith("#EXT-X-MEDIA:")) {
				Rendition rendition = new Rendition();
				rendition.type = attribute(line, "TYPE", "");
				rendition.name = attribute(line, "NAME", "");
				rendition.language = attribute(line, "LANGUAGE", "");
				String uri = attribute(line, "URI", null);
				rendition.uri = uri == null ? null : resolve(location, uri);
				if ("AUDIO".equals(rendition.type)) {
					audio.add(rendition);
				} else if ("SUBTITLES".equals(rendition.type)) {
					subtitles.add(rendition);
				}
			}
		}
	}

	private void readMedia(String text) {
		int end = 0;
		for (String line : text.split("\r?\n")) {
			if (line.startsWith("#EXTINF:")) {
				end += Math.round(Float.parseFloat(line.substring(8).split(",")[0].trim()) * 1000);
				segmentEnds.add(end);
			} else if (line.startsWith("#EXT-X-ENDLIST")) {
				live = false;
			}
		}
		duration = end;
	}

	/** The track whose bandwidth is nearest to the wanted one (the first track when none is wanted). */
	void selectStartTrack(int wantedBandwidth) {
		currentTrack = 0;
		for (int i = 0; wantedBandwidth > 0 && i < variants.size(); i++) {
			if (Math.abs(variants.get(i).bandwidth - wantedBandwidth) < Math.abs(variants.get(currentTrack).bandwidth - wantedBandwidth)) {
				currentTrack = i;
			}
		}
	}

	Variant currentTrack() {
		return variants.get(currentTrack);
	}

	int segmentEnd(int position) {
		for (int end : segmentEnds) {
			if (position < end) {
				return end;
			}
		}
		return duration;
	}

	/** Stream ids: 0 the video stream (its tracks are the variants; none current before start), then the audio, then the subtitle renditions. */
	NexContentInformation toContentInformation() {
		NexContentInformation info = new NexContentInformation();
		List<NexStreamInformation> streams = new ArrayList<>();
		NexStreamInformation video = new NexStreamInformation(0, VIDEO, "video", "", -1);
		video.mArrTrackInformation = new NexTrackInformation[variants.size()];
		for (int i = 0; i < variants.size(); i++) {
			video.mArrTrackInformation[i] = new NexTrackInformation(i, variants.get(i).bandwidth);
		}
		video.mTrackCount = variants.size();
		streams.add(video);
		info.mCurrVideoStreamID = 0;
		info.mCurrAudioStreamID = audio.isEmpty() ? -1 : 1;
		for (Rendition rendition : audio) {
			streams.add(new NexStreamInformation(streams.size(), AUDIO, rendition.name, rendition.language, 0));
		}
		info.mCurrTextStreamID = -1;
		for (Rendition rendition : subtitles) {
			streams.add(new NexStreamInformation(streams.size(), TEXT, rendition.name, rendition.language, 0));
		}
		info.mArrStreamInformation = streams.toArray(new NexStreamInformation[0]);
		info.mStreamNum = streams.size();
		info.mIsSeekable = live ? 0 : 1;
		info.mIsPausable = 1;
		return info;
	}

	/** Makes stream id the current one of its type; -1 keeps the current one, an unknown id fails. */
	boolean select(NexContentInformation info, int id, int type) {
		if (id == -1) {
			return true;
		}
		for (NexStreamInformation stream : info.mArrStreamInformation) {
			if (stream.mID == id && stream.mType == type) {
				if (type == VIDEO) {
					info.mCurrVideoStreamID = id;
				} else if (type == AUDIO) {
					info.mCurrAudioStreamID = id;
				} else {
					info.mCurrTextStreamID = id;
				}
				return true;
			}
		}
		return false;
	}

	/** The WebVTT cues of subtitle stream id (its playlist's segments, or a WebVTT file given directly). */
	List<Cue> cues(int textStreamId) throws IOException {
		List<Cue> cues = new ArrayList<>();
		int index = textStreamId - 1 - audio.size();
		if (index < 0 || index >= subtitles.size() || subtitles.get(index).uri == null) {
			return cues;
		}
		String location = subtitles.get(index).uri;
		String text = fetcher.read(location);
		List<String> files = new ArrayList<>();
		if (text.startsWith("#EXTM3U")) {
			for (String line : text.split("\r?\n")) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					files.add(fetcher.read(resolve(location, line.trim())));
				}
			}
		} else {
			files.add(text);
		}
		for (String file : files) {
			Cue cue = null;
			for (String line : file.split("\r?\n")) {
				if (line.contains("-->")) {
					String[] times = line.split("-->");
					cue = new Cue();
					cue.start = time(times[0]);
					cue.end = time(times[1]);
					cue.text = "";
					cues.add(cue);
				} else if (line.trim().isEmpty()) {
					cue = null;
				} else if (cue != null) {
					cue.text = cue.text.isEmpty() ? line : cue.text + "\n" + line;
				}
			}
		}
		return cues;
	}

	private static int time(String text) {
		Matcher m = CUE_TIME.matcher(text.trim());
		if (!m.lookingAt()) {
			return 0;
		}
		int hours = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
		return ((hours * 60 + Integer.parseInt(m.group(2))) * 60 + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(m.group(4));
	}

	private static String attribute(String line, String name, String fallback) {
		Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
		while (m.find()) {
			if (m.group(1).equals(name)) {
				return m.group(2).replace("\"", "");
			}
		}
		return fallback;
	}

	private static String resolve(String location, String uri) {
		if (uri.contains("://") || uri.startsWith("/")) {
			return uri;
		}
		return location.substring(0, location.lastIndexOf('/') + 1) + uri;
	}
}
