/*
 * Forces LocalBroadcastManager to deliver its queued broadcasts on the calling thread. purge
 * registers a no-op receiver for a private dummy action, sends that action with sendBroadcastSync,
 * then unregisters it. A fresh filter and receiver are made on each call, so nothing is held
 * between purges.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PendingLocalBroadcastsPurger
{
    static final String TAG = PendingLocalBroadcastsPurger.class.getSimpleName();

    /**
     * Shared by the filter and the sent intent, and both must use the same string. Otherwise
     * sendBroadcastSync finds no receiver and returns without dispatching.
     */
    private static final String DUMMY_ACTION = "com.welravel.sky.playerframework.action.DUMMY_ACTION_NOTIFCATION";

    private Context mContext;

    public PendingLocalBroadcastsPurger(final Context context)
    {
        mContext = context;
    }

    /**
     * Purges the pending local broadcasts
     */
    public final void purge()
    {

        final IntentFilter intentFilter = createIntentFilter();
        final BroadcastReceiver broadcastReceiver = createReceiver();


        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Registration must come before sendBroadcastSync and unregistration after it, so the receiver is in place
        // only while it runs with the dummy intent.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        // When a registered receiver matches, sendBroadcastSync runs every pending broadcast, not
        // just this one, before returning. That is why a matching receiver must exist at this
        // point.
        localBroadcastManager.sendBroadcastSync(new Intent(DUMMY_ACTION));
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver createReceiver()
    {
        return new BroadcastReceiver()
        {

            // Receiving the dummy intent changes no state, so the purge leaves no side effects of
            // its own.
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                new StringBuilder("onReceive() called with: context = [")
                        .append(context).append("]").append(", intent = [").append(intent).append("]");
            }
        };
    }

    private static IntentFilter createIntentFilter()
    {
        return new IntentFilter(DUMMY_ACTION);
    }
}
