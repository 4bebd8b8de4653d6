/*
 * Stand-in for the i-mobile ad SDK (not served by any registry): callbacks of one spot.
 */
package jp.co.imobile.sdkads.android;

public class ImobileSdkAdListener {

    public void onAdReadyCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }
}
