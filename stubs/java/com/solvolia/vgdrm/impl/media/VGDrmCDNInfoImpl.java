// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the CDN now serving an OTT stream.
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;

import java.io.Serializable;

public class VGDrmCDNInfoImpl implements Serializable {
	private final VGDrmOTTStreamViewingSession session;
	private final String cdnId;
	private final String cdnUrl;

	public VGDrmCDNInfoImpl(VGDrmOTTStreamViewingSession session, String cdnId, String cdnUrl) {
		this.session = session;
		this.cdnId = cdnId;
		this.cdnUrl = cdnUrl;
	}
}
