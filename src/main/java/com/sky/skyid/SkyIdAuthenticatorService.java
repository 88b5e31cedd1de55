/*
 * A service that creates a SkyIdAuthenticator when it starts and returns that authenticator's
 * binder to each client that binds.
 */
package com.sky.skyid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service exposing the account authenticator
 */
public class SkyIdAuthenticatorService extends Service {

    private SkyIdAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so authenticator is set before any bind.
        authenticator = new SkyIdAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

}
