// Stand-in for the player engine SDK's NexSystemInfo (see NexPlayer): the platform code (the Android API level).
package com.lanlaza.nexplayerengine;

import android.os.Build;

public class NexSystemInfo {
	public static int getPlatformInfo() {
		return Build.VERSION.SDK_INT;
	}
}
