package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener under its shrunk name (com.google.android.gms.ads.a,
 * AdListener), as the interstitial h takes it. Only the no-ad answer ever comes.
 */
public abstract class a {

    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * onAdLoaded
     */
    public void b() {
    }
}
