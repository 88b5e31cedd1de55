/*
 * Base class for a viewing session that wraps a native handle and moves through a small state
 * machine. createViewingSession obtains the handle and moves to CREATED, or to ERROR. startAsync
 * moves to STARTED, or to ERROR. stop and stopWithoutRemovingSession move to STOPPED and clear the
 * handle. Each state-checked operation throws VGDrmIllegalStateException naming the current state
 * when called out of order. A created session registers itself in the VGDrmViewingSessionManager
 * list so the manager can route per-handle events to it, and stop takes it out of that list again.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

public abstract class VGDrmViewingSessionImpl implements VGDrmViewingSession {
	private static final String CLASS_NAME = "VGDrmViewingSessionImpl";
	/**
	 * Zero means no native session. It is zero before creation, after a failed creation and after
	 * stopping. equals and the manager's lookups compare sessions by this value.
	 */
	protected long viewingSessionHandle = 0;	
	private String localUrl = null;	
	/**
	 * volatile so a state written on one thread is seen by checks on another. The check-then-act
	 * sequences in the methods below are still not atomic.
	 */
	protected volatile int state = VIEWING_SESSION_STATE_NOT_CREATED;
	protected static final int VIEWING_SESSION_STATE_NOT_CREATED = 0;
	protected static final int VIEWING_SESSION_STATE_CREATED = 1;	
	protected static final int VIEWING_SESSION_STATE_STARTED = 2;
	protected static final int VIEWING_SESSION_STATE_STOPPED = 3;
	protected static final int VIEWING_SESSION_STATE_ERROR = 4;
	
	@Override
	public abstract VGDrmViewingSession clone();

	@Override
	public void startAsync() { 
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("startAsync called in bad state");
		}		
		
		// A nonzero native result marks the session ERROR instead of throwing. After that,
		// startAsync, stop, getLocalURL and setProtectionType all reject further calls.
		if (0 != natStartAsync(viewingSessionHandle)) {
			setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
		} else {
			setViewingSessionState(VIEWING_SESSION_STATE_STARTED);
		}
	}	
	
	@Override
	public void stop() {
		if (state != VIEWING_SESSION_STATE_STARTED) {
			throwIllegalStateException("stop called in bad state");
		}		
		natStopViewingSession(viewingSessionHandle);
		setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);
		// Passing false never creates a manager here. After shutDown this returns null and there
		// is no list to leave.
		VGDrmViewingSessionManager viewingSessionManager = VGDrmViewingSessionManager.getInstance(false);
		if (viewingSessionManager != null) {
			viewingSessionManager.removeViewingSessionFromList(this);
		}
		// A stopped session cannot be restarted, because startAsync accepts only CREATED.
		viewingSessionHandle = 0;
		localUrl = null;
	}
	
	@Override
	public String getLocalURL() {
		if (state != VIEWING_SESSION_STATE_STARTED) {
			throwIllegalStateException("getLocalURL called in bad state");
		}	
		// The native URL is fetched once per started session and then cached. stop clears the
		// cache.
		if (localUrl != null) {
			return localUrl;
		}
		localUrl = natGetLocalUrl(viewingSessionHandle);
		return localUrl;
	}
	
	@Override
	public String toString() {		
		return "";
	}
	
	@Override
	public void setProtectionType(VGDrmProtectionType type) {
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setProtectionType called in bad state");
		}	
		// Overrides the default type that createViewingSession already applied to sessions that
		// are not content info sessions.
		natSetProtectionType(viewingSessionHandle, type.getValue());
	}
	
	@Override
	public boolean equals(VGDrmViewingSession viewingSession) {
		if (viewingSession == null) {
			return false;
		}
		// Matches by handle only, so two stopped sessions, both with handle 0, compare equal. This
		// overloads rather than overrides Object.equals.
		return ((VGDrmViewingSessionImpl)viewingSession).viewingSessionHandle == viewingSessionHandle;
	}
	
	/**
	 * The method adds the viewing session to all viewing sessions list
	 */
	protected void setViewingSession() {
		// Passing true builds the manager on first use, which also runs its native registration.
		VGDrmViewingSessionManager viewingSessionManager = VGDrmViewingSessionManager.getInstance(true);
		viewingSessionManager.addViewingSessionToList(this);
	}
	
	public long getHandle() {
		return this.viewingSessionHandle;
	}
	
	protected void setViewingSessionState(int state) {
		this.state = state;
	}
	
	/**
	 * Subclasses call this to obtain the handle. A zero handle leaves the session unregistered and
	 * in ERROR.
	 */
	protected void createViewingSession(int id, int type) {
		viewingSessionHandle = natCreateViewingSession(id, type);		
		if (0 != viewingSessionHandle) {
			setViewingSession();
			// Content info sessions skip the default protection type. Every other session gets the
			// VGDrm DRM type before reaching CREATED.
			if (!(this instanceof VGDrmContentInfoSessionImpl)) {
				natSetProtectionType(viewingSessionHandle, VGDrmProtectionType.VGDRM_PROTECTION_TYPE_VGDRM_DRM.getValue());
			}
			setViewingSessionState(VIEWING_SESSION_STATE_CREATED);
		} else {
			setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
		}
	}
	
	protected String stateToString() {
		if (VIEWING_SESSION_STATE_NOT_CREATED == state) {
			return "VIEWING_SESSION_STATE_NOT_CREATED";
		}
		
		if (VIEWING_SESSION_STATE_CREATED == state) {
			return "VIEWING_SESSION_STATE_CREATED";
		}
		
		if (VIEWING_SESSION_STATE_STARTED == state) {
			return "VIEWING_SESSION_STATE_STARTED";
		}
		
		if (VIEWING_SESSION_STATE_STOPPED == state) {
			return "VIEWING_SESSION_STATE_STOPPED";
		}
		
		if (VIEWING_SESSION_STATE_ERROR == state) {
			return "VIEWING_SESSION_STATE_ERROR";
		}
		
		return "";
	}
	
	/**
	 * The error code is always 0. For example, stop on a created session throws with the message
	 * "stop called in bad state VIEWING_SESSION_STATE_CREATED".
	 */
	protected void throwIllegalStateException(String message) {
		String details = " " + stateToString();
		int errCode = 0;
		VGDrmIllegalStateException illegalStateException = new VGDrmIllegalStateException(errCode, message + details);
		throw illegalStateException;
	}
	
	protected native long natCreateViewingSession(int id, int type);	
	protected native void natStopViewingSession(long viewingSessionHandle);	
	protected native int natStartAsync(long viewingSessionHandle);	
	protected native int natSetProtectionType(long viewingSessionHandle, int type);	
	protected native String natGetLocalUrl(long viewingSessionHandle);
	
	/**
	 * Used by the manager's shutDown. Calling stop there would remove the session from the list
	 * while shutDown's iterator is walking it.
	 */
	void stopWithoutRemovingSession() {
		if (state != VIEWING_SESSION_STATE_STARTED) {
			throwIllegalStateException("stopWithoutRemovingSession called in bad state");
		}		
		natStopViewingSession(viewingSessionHandle);
		setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);
		viewingSessionHandle = 0;
		localUrl = null;
	}
}
