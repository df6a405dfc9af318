package com.galrara.sdk;

import android.app.Application;

/**
 * The SDK's Application. SSOUtil reaches the application context through getInstance().
 */
public class SPApplication extends Application {

    private static SPApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SPApplication getInstance() {
        return instance;
    }
}
