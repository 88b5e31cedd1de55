// Stand-in for react-native-navigation v1's SplashActivity: shows the splash view that the subclass
// creates. The real one then starts the JavaScript engine, which cannot run here.
package com.reactnativenavigation.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createSplashLayout());
    }

    public abstract View createSplashLayout();
}
