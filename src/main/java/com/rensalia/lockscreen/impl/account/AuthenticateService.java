/*
 * Android service that creates an AccountAuthenticator in onCreate and returns that
 * authenticator's binder to clients that bind.
 */
package com.rensalia.lockscreen.impl.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.AccountAuthenticator;

public class AuthenticateService extends Service {
    public AccountAuthenticator authenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }
}
