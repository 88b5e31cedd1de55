/*
 * Application class of the navigation app. It lists the extra React packages and lazily builds one
 * shared AccountProvider. Modules reach that provider by casting the application context back to
 * this class.
 */
package com.welravel.boxoffice;

import android.accounts.AccountManager;
import android.content.Context;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactPackage;
import com.reactnativenavigation.NavigationApplication;
import com.sky.playerbridge.PlayerBridgePackage;
import com.sky.skyid.AccountAuthenticator$LRUCache;
import com.sky.skyid.modules.AccountProvider;
import com.sky.skyid.react.RNSkyIdPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends NavigationApplication {

  private AccountProvider accountProvider;

  /**
   * The application is its own component: modules reach the shared account provider through it.
   */
  public static MainApplication getComponent(Context context) {
    // The cast works only while this class is the app's Application.
    return (MainApplication) context.getApplicationContext();
  }

  /**
   * Synchronized so that concurrent first calls build a single provider; every later call returns
   * that same object.
   */
  public synchronized AccountProvider getAccountProvider() {
    if (accountProvider == null) {
      accountProvider = new AccountProvider(this, new AccountAuthenticator$LRUCache(), AccountManager.get(this));
    }
    return accountProvider;
  }

  @Override
  public boolean isDebug() {
    // Reports a non-debug build whatever the build type.
    return false;
  }

  @Override
  public List<ReactPackage> createAdditionalReactPackages() {
    // Arrays.asList gives a fixed-size list. LinearGradientPackage here brings in the
    // BVLinearGradient view manager.
    return Arrays.<ReactPackage>asList(
            new CustomMainReactPackage(),
            new SSBOAppPackage(),
            new RNSkyIdPackage(),
            new LinearGradientPackage(),
            new PlayerBridgePackage()
    );
  }
}
