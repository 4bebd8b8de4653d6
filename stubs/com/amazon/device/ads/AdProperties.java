/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): details of a loaded ad.
 */
package com.amazon.device.ads;

public class AdProperties {
}
