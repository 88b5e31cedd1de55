/*
 * Exposes one static int constant identifying a string resource.
 */
package com.google.android.gms.gcm;

public final class R$string {
  /**
   * Private constructor blocks instantiation, since only constants live here.
   */
  private R$string() { }
  
  public static final int gcm_fallback_notification_channel_label = 2131755141;
}
