/*
 * Holds Android drawable resource identifiers as static final int constants, which are inlined
 * into any code that reads them.
 */
package com.google.android.gms.cast;

public final class R$drawable
{
    public static final int cast_ic_notification_0 = 2131230855;
    public static final int cast_ic_notification_1 = 2131230856;
    public static final int cast_ic_notification_2 = 2131230857;
    public static final int cast_ic_notification_connecting = 2131230858;
    public static final int cast_ic_notification_on = 2131230863;
    
    /**
     * Private, so the class is never instantiated.
     */
    private R$drawable() {
    }
}
