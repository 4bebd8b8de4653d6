/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): keeps the registration
 * settings; there is no ad server to register with.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    static String appKey;
    static boolean testing;
    static boolean logging;
    static Context context;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void registerApp(Context appContext) {
        context = appContext;
    }
}
