/*
 * Stand-in for the i-mobile ad SDK (not served by any registry): keeps the registered spots and
 * their listeners. No ad server is reachable, so showAd reports NETWORK_NOT_READY to the spot's
 * listener, as the SDK does without a network.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> spots = new HashSet<>();
    private static final Set<String> started = new HashSet<>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
        spots.add(spotId);
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void start(String spotId) {
        if (spots.contains(spotId)) {
            started.add(spotId);
        }
    }

    public static void showAd(Activity activity, String spotId, ViewGroup layout) {
        ImobileSdkAdListener listener = listeners.get(spotId);
        if (listener != null && started.contains(spotId)) {
            handler.post(() -> listener.onFailed(FailNotificationReason.NETWORK_NOT_READY));
        }
    }

    public static void stopAll() {
        started.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
