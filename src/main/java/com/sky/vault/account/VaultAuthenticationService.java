/*
 * Android service that creates one VaultAccountAuthenticator in onCreate and returns its binder
 * from onBind; the service lifecycle runs onCreate before onBind, so the authenticator is set by
 * then.
 */
package com.sky.vault.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VaultAuthenticationService extends Service {

    private VaultAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new VaultAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
