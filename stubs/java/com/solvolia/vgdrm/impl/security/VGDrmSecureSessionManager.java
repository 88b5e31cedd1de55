// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the registry of open secure sessions, closed at shutdown.
package com.solvolia.vgdrm.impl.security;

import java.util.ArrayList;
import java.util.List;

public class VGDrmSecureSessionManager {
	private static VGDrmSecureSessionManager instance;
	private final List<VGDrmSecureSessionImpl> sessions = new ArrayList<>();

	public static synchronized VGDrmSecureSessionManager getInstance(boolean create) {
		if (instance == null && create) {
			instance = new VGDrmSecureSessionManager();
		}
		return instance;
	}

	synchronized void add(VGDrmSecureSessionImpl session) {
		sessions.add(session);
	}

	synchronized void remove(VGDrmSecureSessionImpl session) {
		sessions.remove(session);
	}

	public void shutDown() {
		for (VGDrmSecureSessionImpl session : new ArrayList<>(sessions)) {
			try {
				session.close();
			} catch (RuntimeException ignored) {
			}
		}
		synchronized (VGDrmSecureSessionManager.class) {
			instance = null;
		}
	}
}
