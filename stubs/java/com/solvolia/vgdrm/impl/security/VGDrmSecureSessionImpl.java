// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a secure session with a set-top box. openAsync connects to the
// peer's address and port and broadcasts the outcome as the real client does.
package com.solvolia.vgdrm.impl.security;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;
import com.solvolia.vgdrm.impl.VgcLibrary;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class VGDrmSecureSessionImpl implements VGDrmSecureSession {
	/** Status of a peer that cannot be reached (communication error). */
	static final int STATUS_COMMUNICATION_ERROR = -35651537;

	private final long handle = VgcLibrary.newHandle();
	private String peerIp;
	private int peerPort;
	private transient Socket socket;

	public long getHandle() {
		return handle;
	}

	@Override
	public void setPeerIP(String peerIp) {
		this.peerIp = peerIp;
	}

	@Override
	public void setPeerPort(int peerPort) {
		this.peerPort = peerPort;
	}

	@Override
	public void openAsync() {
		if (peerIp == null || peerPort <= 0 || peerPort > 65535) {
			throw new VGDrmSecureSessionException(STATUS_COMMUNICATION_ERROR, "Peer address not set: " + peerIp + ":" + peerPort);
		}
		VGDrmSecureSessionManager.getInstance(true).add(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(peerIp, peerPort), 5000);
					socket = s;
				} catch (IOException e) {
					status = STATUS_COMMUNICATION_ERROR;
				}
				broadcast(status);
			}
		}).start();
	}

	private void broadcast(int status) {
		VGDrmBaseService service = VGDrmBaseService.getInstance();
		if (service == null) {
			return;
		}
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intent.addCategory("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
		intent.putExtra("vgdrmSecureSessionObj", this);
		intent.putExtra("vgdrmSecureSessionStatus", new VGDrmSecureSessionStatusImpl(status, 0, 0, 0));
		LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
	}

	@Override
	public void close() {
		VGDrmSecureSessionManager manager = VGDrmSecureSessionManager.getInstance(false);
		if (manager != null) {
			manager.remove(this);
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				throw new VGDrmSecureSessionException(STATUS_COMMUNICATION_ERROR, e.getMessage());
			} finally {
				socket = null;
			}
		}
	}
}
