package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network native ads manager (com.facebook.ads.q,
 * NativeAdsManager), which no registry here serves. It never has ads: every load answers "no ad"
 * through the listener's error callback, posted to the main thread.
 */
public class q {
    private a listener;

    public q(Context context, String placementId, int numAdsRequested) {
    }

    /**
     * setListener
     */
    public void a(a listener) {
        this.listener = listener;
    }

    /**
     * loadAds
     */
    public void a(m.b mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new c());
                }
            }
        });
    }

    /**
     * NativeAdsManager.Listener
     */
    public interface a {

        /**
         * onAdsLoaded
         */
        void a();

        /**
         * onAdError
         */
        void a(c adError);
    }
}
