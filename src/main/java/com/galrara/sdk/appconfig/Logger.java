package com.galrara.sdk.appconfig;

import android.util.Log;

/**
 * Logging for the SDK.
 */
public class Logger {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
