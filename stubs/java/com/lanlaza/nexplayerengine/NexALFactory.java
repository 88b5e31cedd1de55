// Stand-in for the player engine SDK's NexALFactory (see NexPlayer): the codec factory; the stand-in decodes nothing, so it offers no codecs.
package com.lanlaza.nexplayerengine;

import android.content.Context;

public class NexALFactory {
	private Context context;
	private String appUniqueCode;

	public interface ICodecDownListener {
		void onCodecDownloadCompleted(int result);
	}

	public boolean init(Context context, String model, String userId, int logLevel, int colorFormat) {
		this.context = context;
		return context != null;
	}

	boolean isInitialized() {
		return context != null;
	}

	public int setAppUniqueCode(String appUniqueCode) {
		this.appUniqueCode = appUniqueCode;
		return 0;
	}

	public void release() {
		context = null;
	}

	/** 0: no hardware codecs (the stand-in has none). */
	public static int canUseNativeDecoder(String model, int platform) {
		return 0;
	}

	public long getNexALFactoryContext() {
		return context == null ? 0 : System.identityHashCode(this);
	}

	public int rescanCodecs() {
		return 0;
	}

	public NexCodecInformation[] getAvailableCodecs() {
		return new NexCodecInformation[0];
	}

	public NexCodecInformation[] getDownloadableCodecs() {
		return new NexCodecInformation[0];
	}

	public int downloadCodec(NexCodecInformation info) {
		throw new UnsupportedOperationException("no downloadable codecs in the engine stand-in");
	}

	public int cancelDownloadCodec() {
		return 0;
	}

	public void setCodecDownloadListener(ICodecDownListener listener) {
	}
}
