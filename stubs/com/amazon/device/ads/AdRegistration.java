/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): the app registration.
 * There is no ad server to register with, so these calls do nothing.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    public static void setAppKey(String key) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void registerApp(Context appContext) {
    }
}
