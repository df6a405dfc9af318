package com.galrara.sdk.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Bounded service used to bind in SP apps, so other clients can start adding account
 */
public class SPAuthenticatorService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onBind once per matching intent and caches the returned binder.
        SPAuthenticator authenticator = new SPAuthenticator(this);
        return authenticator.getIBinder();
    }
}
