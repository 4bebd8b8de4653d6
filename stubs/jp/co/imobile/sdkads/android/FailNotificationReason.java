/*
 * Stand-in for the i-mobile ad SDK (not served by any registry): why an ad was not shown.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    NOT_DELIVERY_AD, UNKNOWN, NETWORK_NOT_READY
}
