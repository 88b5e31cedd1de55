/*
 * Receives local broadcasts and passes only Cisco DRM state-change notifications, those with the
 * expected action and category, to the DrmImpl that created it.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link BroadcastReceiver} which listens for Cisco DRM state changes.
 */
class DrmImpl$StateReceiver extends BroadcastReceiver{
    final DrmImpl drmImpl;
    DrmImpl$StateReceiver(DrmImpl drmImpl) {
        this.drmImpl = drmImpl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks repeat the registration filter, so only state-change intents reach
        // handleDrmStateIntent.
        if ("com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION".equals(intent.getAction())
                && intent.getCategories().contains("com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE")) {
            this.drmImpl.handleDrmStateIntent(intent);
        }
    }
}
