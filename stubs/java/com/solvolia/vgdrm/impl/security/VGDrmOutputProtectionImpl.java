// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): output protection: the video may only go to the device's own screen.
package com.solvolia.vgdrm.impl.security;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.impl.VgcLibrary;

public class VGDrmOutputProtectionImpl implements VGDrmOutputProtection {
	private DisplayManager.DisplayListener listener;

	/** Watches displays; playback is blocked while a presentation display is attached. */
	public int opInit(final Context context) {
		final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		listener = new DisplayManager.DisplayListener() {
			@Override
			public void onDisplayAdded(int displayId) {
				update(displayManager);
			}

			@Override
			public void onDisplayRemoved(int displayId) {
				update(displayManager);
			}

			@Override
			public void onDisplayChanged(int displayId) {
			}
		};
		displayManager.registerDisplayListener(listener, null);
		update(displayManager);
		return 0;
	}

	private static void update(DisplayManager displayManager) {
		VgcLibrary.setExternalDisplay(displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0);
	}

	public void opClose(Context context) {
		if (listener != null) {
			((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(listener);
			listener = null;
		}
	}
}
