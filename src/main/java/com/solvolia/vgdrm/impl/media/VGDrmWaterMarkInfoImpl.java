/*
 * Carries one watermark notification: an action for a viewing session and, for the show action,
 * the image bytes, height, width and alpha. Each image getter checks the action first and throws
 * VGDrmWaterMarkException with code 0 unless it is VGDRM_SHOW. Receivers should therefore read the
 * action before touching the image fields.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkException;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkInfo;

public class VGDrmWaterMarkInfoImpl implements VGDrmWaterMarkInfo {
	private static final String CLASS_NAME = "VGDrmWaterMarkInfoImpl";
	private VGDrmViewingSession viewingSession = null;
	private VGDrmWaterMarkInfo.VGDrmAction wmAction;
	/**
	 * Kept as the caller's array reference, without copying.
	 */
	private byte[] wmImage;
	private int wmImageHeight;
	private int wmImageWidth;
	private int wmImageAlpha;
	
	/**
	 * Leaves the action null, so every image getter throws on an instance built this way. Only
	 * getViewingSession is usable.
	 */
	public VGDrmWaterMarkInfoImpl(VGDrmViewingSession viewingSession) {
		this.viewingSession = viewingSession;
	}
	
	public VGDrmWaterMarkInfoImpl(VGDrmViewingSession viewingSession, VGDrmWaterMarkInfo.VGDrmAction wmAction, byte[] wmImage, int wmImageHeight, int wmImageWidth, int wmImageAlpha) {
		this.viewingSession = viewingSession;
		this.wmAction = wmAction;
		this.wmImage = wmImage;
		this.wmImageHeight = wmImageHeight;
		this.wmImageWidth = wmImageWidth;
		this.wmImageAlpha = wmImageAlpha;					
	}
	
	@Override
	public byte[] getImage() {
		if ( this.wmAction != VGDrmWaterMarkInfo.VGDrmAction.VGDRM_SHOW) {
			throwWaterMarkException("getImage called for wrong action (it should be called only when action is VGDRM_SHOW)");
		}
		return this.wmImage;
	}

	@Override
	public int getImageHeight() {
		if ( this.wmAction != VGDrmWaterMarkInfo.VGDrmAction.VGDRM_SHOW) {
			throwWaterMarkException("getImageHeight called for wrong action (it should be called only when action is VGDRM_SHOW)");
		}
		return this.wmImageHeight;
	}

	@Override
	public int getImageWidth() {
		if ( this.wmAction != VGDrmWaterMarkInfo.VGDrmAction.VGDRM_SHOW) {
			throwWaterMarkException("getImageWidth called for wrong action (it should be called only when action is VGDRM_SHOW)");
		}
		return this.wmImageWidth;
	}

	@Override
	public int getAlpha() {
		if ( this.wmAction != VGDrmWaterMarkInfo.VGDrmAction.VGDRM_SHOW) {
			throwWaterMarkException("getAlpha called for wrong action (it should be called only when action is VGDRM_SHOW)");
		}
		return this.wmImageAlpha;
	}

	@Override
	public VGDrmViewingSession getViewingSession() {
		return this.viewingSession;
	}
	
	/**
	 * The message passes through unchanged, for example "getAlpha called for wrong action ..."
	 * when the action is not VGDRM_SHOW.
	 */
	protected void throwWaterMarkException(String message) {
		VGDrmWaterMarkException waterMarkException = new VGDrmWaterMarkException(0, message);
		throw waterMarkException;
	}
}
