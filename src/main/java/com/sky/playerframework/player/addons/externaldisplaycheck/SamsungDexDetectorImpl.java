/*
 * Detects DeX mode from the attached activity's context in two ways and returns true if either one
 * succeeds: a desk UI mode at a fixed density, or a vendor configuration flag read by reflection.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class SamsungDexDetectorImpl implements SamsungDexDetector {

  private Context context;
  private static final int DEX_DENSITY_DPI = 160;

  @Override
  public final void attach(Activity activity) {
    this.context = activity;
  }

  @Override
  public final boolean isInDexMode() {
    // Both checks use the context from attach, so calling this before attach throws
    // NullPointerException.
    return isDexModeByUiMode() || isSemDesktopModeEnabled();
  }

  /**
   * DeX is assumed when the UI mode type is desk and the density is 160 dpi.
   */
  private boolean isDexModeByUiMode() {
    UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    if (uiModeManager == null) {
      return false;
    }
    int dpi = context.getResources().getDisplayMetrics().densityDpi;
    // Any other density, such as 320 dpi, gives false even in desk mode.
    return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_DESK && dpi == DEX_DENSITY_DPI);
  }


  private boolean isSemDesktopModeEnabled() {
    Configuration config = context.getResources().getConfiguration();
    Class configClass = config.getClass();

    try {
      // The static constant is read from the Configuration class, and the instance field from this
      // configuration. Configurations without these fields throw and count as not in desktop mode.
      int SEM_DESKTOP_MODE_ENABLED = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass);
      int semDesktopModeEnabled = configClass.getField("semDesktopModeEnabled").getInt(config);

      return SEM_DESKTOP_MODE_ENABLED == semDesktopModeEnabled;

    } catch (Exception e) {
      return false;
    }
  }
}
