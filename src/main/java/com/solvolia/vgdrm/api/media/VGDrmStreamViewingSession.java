package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

/**
 * The VGDrmStreamViewingSession interface is the base for VGDrmOTTStreamViewingSession
 * and VGDrmHomeNetworkStreamViewingSession interfaces. It contains a viewing session,
 * defines actions on DRM-protected streams and passes them to the Client.
 * Sessions are created through
 * {@link com.solvolia.vgdrm.api.generic.VGDrmFactory#createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType)}
 * and
 * {@link com.solvolia.vgdrm.api.generic.VGDrmFactory#createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSessionType)}.
 */
public interface VGDrmStreamViewingSession extends VGDrmViewingSession {
	/**
	 * List of stream viewing session types
	 */
	public static enum VGDrmStreamViewingSessionType {
		/**
		 * No end point - Viewing a DRM Protected OTT live stream
		 */
		VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM(0),
		/**
		 * end point is set - Viewing a DRM Protected OTT live stream event
		 */
		VGDRM_VIEWING_SESSION_TYPE_LIVE_EVENT(1),
		/** Viewing DRM Protected OTT VOD asset */
		VGDRM_VIEWING_SESSION_TYPE_VOD(2);

		/**
		 * Numeric session type: 0 for live stream, 1 for live event, 2 for VOD. The two factory
		 * create methods take these constants rather than the codes.
		 */
		private int value;

		/**
		 * Each constant passes its code. No reverse lookup exists here, so the codes only need to
		 * stay stable for getValue().
		 */
		private VGDrmStreamViewingSessionType(int value) {
			this.value = value;
		}

		/**
		 * Returns the numeric type, for example 2 for VGDRM_VIEWING_SESSION_TYPE_VOD.
		 */
		public final int getValue() {
			return this.value;
		}
	}

	/**
	 * Sets the URL of the content that needs to be previewed.
	 *
	 * @param url
	 *            - Non-null string containing the URL.
	 */
	void setURL(String url);


	/**
	 * Sets the URL type.
	 *
	 * @param urlType
	 *            - the type of the URL set by {@link #setURL(String)}
	 */
	void setURLType(VGDrmURLType urlType);
	/**
	 * @param secureSession
	 *            An instance of an VGDrmSecureSession object formed by the
	 *            application to set up a secure connection.
	 */
	void setSecureSession(VGDrmSecureSession secureSession);

	/**
	 * Registers a VGDrmOnContentResponseListener object through which the
	 * application may listen to stream viewing notifications.
	 *
	 * @param onContentResponseListener
	 *            - A VGDrmOnContentResponseListener object in which the method
	 *            handles notifications.
	 */
	void setOnContentResponseListener(VGDrmOnContentResponseListener onContentResponseListener);

	/**
	 * Get last reported network problems
	 *
	 * @return Array of all reported network problems
	 */
	int[] getLastNetworkStatus();

}
