package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network interstitial (com.facebook.ads.InterstitialAd), which
 * is not run here. It never shows an ad: every load answers "no ad" through the listener's
 * onError, posted to the main thread, so a listener set after the load still hears it.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * placementId is ignored, where the Audience Network interstitial requests ads for it.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    /**
     * Does nothing here; the library's destroy releases the ad.
     */
    public void destroy() {
    }

    /**
     * There is never a loaded ad to show.
     */
    public void show() {
    }
}
