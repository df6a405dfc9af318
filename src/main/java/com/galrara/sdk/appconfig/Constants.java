package com.galrara.sdk.appconfig;

import android.content.res.Resources;

/**
 * Values shared by the screens and the network layer.
 */
public class Constants {

    public static final int RESPONSE_CODE_UNAUTHORIZED = 401;

    /**
     * Width of the device's display in pixels.
     */
    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the device's display in pixels.
     */
    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
