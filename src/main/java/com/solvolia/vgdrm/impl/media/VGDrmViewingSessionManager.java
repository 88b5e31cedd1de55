/*
 * Keeps a process-wide list of viewing sessions and turns per-handle notifications into local
 * broadcasts. Sessions add themselves on creation and remove themselves on stop. Each on* method
 * first looks the session up by handle and returns silently if none matches. It then builds an
 * Intent with a shared action, a category for the event kind and the event's objects as extras.
 * Broadcasts go through LocalBroadcastManager with the VGDrmBaseService instance as context and
 * are dropped when that instance is null. shutDown stops the listed sessions, empties the list and
 * discards the singleton, so the next getInstance(true) builds a fresh manager.
 */
package com.solvolia.vgdrm.impl.media;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkInfo;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.generic.VGDrmAppInfoImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;

import java.util.Iterator;
import java.util.Vector;

public class VGDrmViewingSessionManager {
	private static final String CLASS_NAME = "VGDrmViewingSessionManager";
	/**
	 * Null until the first getInstance(true), and null again after shutDown.
	 */
	private static VGDrmViewingSessionManager instance = null;
	
	// List used for containing all created viewing sessions.
	Vector<VGDrmViewingSessionImpl> allViewingSessions = new Vector<VGDrmViewingSessionImpl>();
	
	/**
	 * With create false this only returns the existing instance, possibly null, so stop can use it
	 * without reviving a shut-down manager.
	 */
	public static VGDrmViewingSessionManager getInstance(boolean create) {
		if (instance == null && create) {
			instance = new VGDrmViewingSessionManager();
		}
		return instance;
	}
	
	private VGDrmViewingSessionManager() {
		// Runs once per instance. shutDown undoes it with natRemoveViewingSessionManager.
		natRegisterViewingSessionManager();
	}
	
	/**
	 * Removes a viewing session from the all viewing sessions list.
	 */
	public synchronized void removeViewingSessionFromList(VGDrmViewingSessionImpl viewingSession) {
		// Does nothing when no listed session has this session's handle.
		if (!isViewingSessionExist(viewingSession)) {			
			return;
		} else {
			allViewingSessions.remove(viewingSession);		
		}
	}
	
	/**
	 * Adds a viewing session to the all viewing sessions list.
	 */
	public synchronized void addViewingSessionToList(VGDrmViewingSessionImpl viewingSession) {
		// Duplicates are judged by handle, so a second session with the same handle as a listed
		// one is not added.
		if (isViewingSessionExist(viewingSession)) {			
			return;
		} else {
			allViewingSessions.add(viewingSession);		
		}
	}
	
	/**
	 * Checks if a viewing session is already part of the all viewing sessions list. 
	 */
	private boolean isViewingSessionExist(VGDrmViewingSessionImpl viewingSession) {		
		// For example, a session with handle 0 counts as present if any listed session also has
		// handle 0.
		if (getViewingSessionById(viewingSession.getHandle()) != null) {			
			return true;
		}		
		return false;
	}		
	
	/**
	 * Returns viewing session by a given handle.
	 * The handle is actually the viewing session handle. 
	 * 
	 * @param handle The viewing session handle.
	 */
	public synchronized VGDrmViewingSessionImpl getViewingSessionById(long handle) {
		// Linear scan that returns the first match and skips null entries. Holding the manager
		// lock keeps it from interleaving with add, remove or shutDown.
		for (VGDrmViewingSessionImpl viewingSession : allViewingSessions) {
			if (viewingSession == null) {
				continue;
			}
			if (viewingSession.getHandle() == handle) {
				return viewingSession;
			}
		}				
		return null;
	}
	
	public synchronized void shutDown() {
		natRemoveViewingSessionManager();
		// Entries are removed through the iterator itself so the list can shrink while being
		// walked.
		Iterator<VGDrmViewingSessionImpl> iterator = allViewingSessions.iterator();
		while (iterator.hasNext()) {
			VGDrmViewingSession viewingSession = iterator.next();
			if (viewingSession != null) {		
				// A session that is not STARTED throws VGDrmIllegalStateException. It is ignored
				// so the remaining sessions are still stopped, and the entry is removed either
				// way.
				try {
					((VGDrmViewingSessionImpl)viewingSession).stopWithoutRemovingSession();				
				} catch (VGDrmIllegalStateException e) {
				}
				iterator.remove();
			}
		}
		allViewingSessions.clear();
		// From here on only a fresh instance from getInstance(true) holds a list.
		allViewingSessions = null;
		instance = null;
	}
	
	
	
	public native void natRegisterViewingSessionManager();
	public native void natRemoveViewingSessionManager();		
	
	public void onCDNInfoChange(long sessionHandle, String cdnId, String cdnUrl) {
		// A null lookup result passes the cast and is caught by the check below.
		VGDrmOTTStreamViewingSession ottStreamViewingSession  = (VGDrmOTTStreamViewingSession)getViewingSessionById(sessionHandle);
		
		if (ottStreamViewingSession == null) {
			return;
		}
		
		VGDrmCDNInfoImpl cdnInformation = new VGDrmCDNInfoImpl(ottStreamViewingSession, cdnId, cdnUrl);
		
		// Every notification uses this one action and is told apart by category. A receiver's
		// filter has to list both the action and the category to match.
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    	intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_CDN_CHANGE");
		intent.putExtra("vgdrmExtraCdnInformation", cdnInformation);
		
		// LocalBroadcastManager needs this instance as its context, so without it the event is
		// dropped after the Intent has been built.
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}
		LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
	
	/**
	 * Unlike the other on* methods this one holds the manager lock, so subtitle deliveries are
	 * serialized with list changes.
	 */
	public synchronized void onSubtitleArrival(long sessionId, int type, String timeStamp, byte[] data) {
		VGDrmViewingSessionImpl ottStreamViewingSession  = getViewingSessionById(sessionId);
		
		if (ottStreamViewingSession == null) {
			return;
		}
		
		// The integer code is compared with each enum's value. Any code other than WEBVTT or
		// SMPTETT yields UNKNOWN rather than failing.
		VGDrmSubtitle.VGDrmSubtitleType subtitleType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_UNKNOWN;
		if (type == VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT.getValue()) {
			subtitleType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT;
		} else if (type == VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT.getValue()) {
			subtitleType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT;
		} 
		
		VGDrmSubtitleImpl subtitle = new VGDrmSubtitleImpl(subtitleType, timeStamp, data);
		// Attached here because the subtitle constructor takes no session.
		subtitle.setViewingSession(ottStreamViewingSession);
		
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    	intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_SUBTITLE_ARRIVAL");
		intent.putExtra("vgdrmExtraSubtitleObject", subtitle);
		
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}
		LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
	
	public void onViewingEvent(long viewingSessionHandle, int eventType, int number) {	
		VGDrmViewingSessionImpl viewingSession = getViewingSessionById(viewingSessionHandle);
		if (viewingSession == null) {
			return;
		}
		// The category and extras are chosen below from eventType. Both branches attach a status
		// built from the event code and number.
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}
		// Events with this code belong to a content info session
		if (eventType == 1031798932) {
			// Content info events go out under their own category and extra key, with the session
			// passed as its content info type.
			VGDrmContentInfoSessionImpl contentInfoSession = (VGDrmContentInfoSessionImpl)viewingSession;			
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
			intent.putExtra("contentInfoSessionObject", contentInfoSession);
			intent.putExtra("vgdrmStatusObj", new VGDrmStatusImpl(eventType, number));
			LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
		} else {
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
			intent.putExtra("viewingSessionObject", viewingSession);
			intent.putExtra("vgdrmStatusObj", new VGDrmStatusImpl(eventType, number));			
			LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
		}
	}
	
	public void onAppInfo(long viewingSessionHandle, byte[] appInfo) {		
		VGDrmViewingSessionImpl viewingSession = getViewingSessionById(viewingSessionHandle);
		if (null == viewingSession) {
			return;
		}	
		// Decodes with the platform default charset, which on Android is UTF-8.
		String appInfoString = new String(appInfo);
		VGDrmAppInfoImpl appInformation = new VGDrmAppInfoImpl(appInfoString);
		
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
		intent.putExtra("vgdrmExtraAppInformation", appInformation);
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
    	if (null == dispacher) {
    		return;
    	}
    	LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
	
	public void onBitrateChange(long viewingSessionHandle, int newBitrateValue){
		VGDrmViewingSessionImpl viewingSession = getViewingSessionById(viewingSessionHandle);
		if (viewingSession == null) {
			return;
		}
		
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		// The new bitrate travels as the status number under the same viewing session category
		// that onViewingEvent uses.
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
		intent.putExtra("viewingSessionObject", viewingSession);
		// Status code reporting a bitrate change
		intent.putExtra("vgdrmStatusObj", new VGDrmStatusImpl(2141192193, newBitrateValue));	
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}		
		LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
	
	public void onLicenseUpdated(long viewingSessionHandle){
		VGDrmViewingSessionImpl viewingSession = getViewingSessionById(viewingSessionHandle);
		if (viewingSession == null) {
			return;
		}
		
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		// Only the session is sent. No status object accompanies a license update.
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_LICENSE_READY");
		intent.putExtra("viewingSessionObject", viewingSession);
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}		
		LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
	
	public void onWaterMarkInfo(long viewingSessionHandle, int action, byte[] image, int imageHeight, int imageWidth, int alpha) {
		VGDrmViewingSessionImpl viewingSession = getViewingSessionById(viewingSessionHandle);
		if (viewingSession == null) {
			return;
		}
		
		// Both the enum and the info object are sent, so receivers can branch on the action
		// without calling image getters that throw for non-show actions.
		VGDrmWaterMarkInfo.VGDrmAction vgdrmAction = VGDrmWaterMarkInfo.VGDrmAction.getVGDrmActionEnumByAction(action);
		VGDrmWaterMarkInfoImpl waterMarkInfoImpl = new VGDrmWaterMarkInfoImpl(viewingSession, vgdrmAction, image, imageHeight, imageWidth, alpha);
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_WATER_MARK_INFO_AVAILABLE");
		intent.putExtra("vgdrmExtraWaterMarkAction", vgdrmAction);
		intent.putExtra("vgdrmExtraWaterMarkInformation", waterMarkInfoImpl);
		VGDrmBaseService dispacher = VGDrmBaseService.getInstance();
		if (null == dispacher) {
			return;
		}	
		LocalBroadcastManager.getInstance(dispacher).sendBroadcast(intent);
	}
}
