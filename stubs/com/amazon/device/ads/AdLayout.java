/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry): a banner view. No ad
 * server is reachable, so every load reports NETWORK_ERROR to the listener, as the SDK does
 * without a network.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NETWORK_ERROR));
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
