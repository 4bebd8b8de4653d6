/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): an ad request as its
 * listener sees it.
 */
package com.amazon.device.ads;

public interface Ad {
}
