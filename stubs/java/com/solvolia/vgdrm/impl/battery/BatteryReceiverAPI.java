// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the battery interface the native library calls.
package com.solvolia.vgdrm.impl.battery;

public interface BatteryReceiverAPI {
	int registerBroadcastBatteryReceiver();
	int unregisterBroadcastBatteryReceiver();
	int getBatteryLevel();
	int getBatteryState();
	int callbackBatteryStatus(int status, int level);
}
