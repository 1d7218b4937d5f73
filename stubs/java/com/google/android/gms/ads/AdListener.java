package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener) of the banner
 * and the interstitial. Only the no-ad answer ever comes.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
