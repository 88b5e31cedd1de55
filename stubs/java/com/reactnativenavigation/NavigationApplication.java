// Stand-in for react-native-navigation v1's NavigationApplication: the Application that hands React
// Native the app's packages. The real one also starts the JavaScript engine, which cannot run here.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.List;

public abstract class NavigationApplication extends Application {

    public static NavigationApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract boolean isDebug();

    public abstract List<ReactPackage> createAdditionalReactPackages();
}
