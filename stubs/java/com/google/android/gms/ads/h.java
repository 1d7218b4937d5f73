package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.h, InterstitialAd),
 * which no registry here serves. It never shows an ad: every load answers "no ad" through the
 * listener's onAdFailedToLoad, posted to the main thread, so a listener set after the load still
 * hears it.
 */
public class h {
    private a adListener;

    public h(Context context) {
    }

    /**
     * setAdUnitId
     */
    public void a(String adUnitId) {
    }

    /**
     * loadAd
     */
    public void a(c adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * setAdListener
     */
    public void a(a adListener) {
        this.adListener = adListener;
    }

    /**
     * show: there is never a loaded ad to show.
     */
    public void c() {
    }
}
