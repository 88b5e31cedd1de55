/*
 * Holds Android string resource identifiers as static final int compile-time constants, which are
 * inlined into code that reads them.
 */
package com.google.android.gms.cast;

public final class R$string
{
    public static final int cast_dynamic_group_name_format = 2131755049;
    public static final int cast_notification_connected_message = 2131755066;
    public static final int cast_notification_connecting_message = 2131755067;
    public static final int cast_notification_default_channel_name = 2131755068;
    public static final int cast_notification_disconnect = 2131755069;
    
    /**
     * Private constructor blocks instantiation, so only the constants are used.
     */
    private R$string() {
    }
}
