package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network interstitial (com.facebook.ads.h, InterstitialAd),
 * which no registry here serves. It never shows an ad: every load answers "no ad" through the
 * listener's error callback, posted to the main thread, so a listener set after the load still
 * hears it.
 */
public class h implements a {
    private i adListener;

    public h(Context context, String placementId) {
    }

    /**
     * setAdListener
     */
    public void a(i adListener) {
        this.adListener = adListener;
    }

    /**
     * loadAd
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(h.this, new c());
                }
            }
        });
    }

    /**
     * destroy
     */
    public void b() {
    }

    /**
     * show: there is never a loaded ad to show.
     */
    public void c() {
    }
}
