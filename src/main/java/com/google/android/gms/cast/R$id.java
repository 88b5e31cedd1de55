/*
 * Holds one Android ID resource identifier as a static final int constant.
 */
package com.google.android.gms.cast;

public final class R$id
{
    public static final int cast_notification_id = 2131296367;
    
    private R$id() {
    }
}
