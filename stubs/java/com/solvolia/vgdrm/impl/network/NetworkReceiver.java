// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the receiver of connectivity changes; it tells the native library
// whether a network is up.
package com.solvolia.vgdrm.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solvolia.vgdrm.impl.VgcLibrary;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		VgcLibrary.setNetworkAvailable(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
	}
}
