package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network banner view (com.facebook.ads.AdView), which is not
 * run here. It never shows an ad: every load answers "no ad" through the listener's
 * onError, posted to the main thread, so a listener set after the load still hears it.
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    /**
     * placementId and adSize are ignored here, where the Audience Network banner uses them to
     * request and size its ad.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }
}
