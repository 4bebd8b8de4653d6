/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): why a load failed.
 */
package com.amazon.device.ads;

public class AdError {

    public enum ErrorCode {
        INTERNAL_ERROR, REQUEST_ERROR, NO_FILL, NETWORK_TIMEOUT, NETWORK_ERROR
    }

    private final ErrorCode code;

    public AdError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
