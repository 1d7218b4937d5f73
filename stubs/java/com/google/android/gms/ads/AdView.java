package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView), which is
 * not run here. It never shows an ad: every load answers "no ad" through the listener's
 * onAdFailedToLoad, posted to the main thread, so a listener set after the load still hears it.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean loading = false;

    public AdView(Context context) {
        super(context);
    }

    /**
     * This setter and setAdSize are ignored, and loadAd runs without either, unlike the Google
     * Mobile Ads AdView, which throws IllegalStateException when loadAd comes before both are set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * True from loadAd until the answer is posted.
     */
    public boolean isLoading() {
        return loading;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
