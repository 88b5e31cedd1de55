// Stand-in for the player engine SDK's NexLog (see NexPlayer): debug log to android.util.Log.
package com.lanlaza.nexplayerengine;

import android.util.Log;

public class NexLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
