/*
 * Reports the device battery charge percentage and status to native code, either on request or
 * whenever a battery-changed broadcast differs from the last one seen. One static context, taken
 * from the base service singleton on first construction, is shared by all instances, and each
 * public method returns -1 while it is null. registerBroadcastBatteryReceiver must run before
 * change notifications reach notifyclients, and unregisterBroadcastBatteryReceiver stops them. The
 * last seen status and level are static, so duplicates are filtered across instances.
 */
package com.solvolia.vgdrm.impl.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

public class BatteryReceiver implements BatteryReceiverAPI {

    static String CLASS_NAME = "BatteryReceiver";
    private static Context context;

    /**
     * Both start at -1 so that the first broadcast normally differs from them and is reported.
     */
    static int lastState = -1;
    static int lastLevel = -1;

    public static Context getAppContext() {
        return context;
    }

    public BatteryReceiver() {
        try {
            // Only the first successful construction fills the shared context; if the service
            // lookup throws, it stays null and every method returns -1.
            if (context == null) {
                context = VGDrmBaseService.getInstance();
            }
        } catch (Exception e) {
            context = null;
        }
    }

    private BroadcastReceiver batteryBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryIntent) {
            int currentState = getBatteryStateValue(batteryIntent);
            int currentLevel = getBatteryLevelValue(batteryIntent);
            // A notification is sent only when status or level changed since the previous
            // broadcast; the third native argument is always 0.
            if (lastState != currentState || lastLevel != currentLevel) {
                notifyclients(currentLevel,currentState,0);
            }
            lastState = currentState;
            lastLevel = currentLevel;
        }
    };

    final int getBatteryStateValue(Intent batteryIntent) {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
    }

    final int getBatteryLevelValue(Intent batteryIntent) {
        // Multiplying before dividing keeps integer precision: level 45 with scale 50 gives
        // 100*45/50 = 90, whereas 45/50 alone would be 0. A missing scale defaults to 100, so the
        // level is then read as a percentage.
        return  100 * batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) /
                batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // initialize the receiver
    @Override
    public int registerBroadcastBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Context appContext = getAppContext();
        if (appContext == null) {
            return -1;
        }
        Intent batteryStatus =null;
        try {
            // registerReceiver returns the current sticky battery intent; a null return or an
            // exception yields -1.
            batteryStatus = appContext.registerReceiver(batteryBroadcastReceiver,
                    intentFilter);
        } catch (Exception e) {
        }
        if (batteryStatus == null)
            return -1;
        return 0;
    }

    // remove the registration battery receiver
    @Override
    public int unregisterBroadcastBatteryReceiver() {
        Context appContext = getAppContext();
        if (appContext == null) {
            return -1;
        }
        try {
            // Exceptions, such as unregistering a receiver that was never registered, are
            // swallowed, so this returns 0 whenever a context exists.
            appContext.unregisterReceiver(batteryBroadcastReceiver);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public int getBatteryLevel() {
        Context appContext = getAppContext();
        if (appContext == null) {
            return -1;
        }
        Intent batteryStatus = null;
        try {
            // Passing a null receiver only reads the sticky battery intent without registering
            // anything.
            batteryStatus = appContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
        return getBatteryLevelValue(batteryStatus);
    }

    @Override
    public int getBatteryState() {
        Context appContext = getAppContext();
        if (appContext == null) {
            return -1;
        }
        Intent batteryStatus = null;
        try {
            batteryStatus = appContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
        return getBatteryStateValue(batteryStatus);
    }

    @Override
    public int callbackBatteryStatus(int status, int level) {
        // Always returns 1 and ignores both arguments.
        return 1;
    }

    /**
     * Receives the level percentage, then the status, then a fixed 0, in that order.
     */
    public native int notifyclients(int level, int status,int val);

}
