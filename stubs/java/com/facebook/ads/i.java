package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network interstitial listener (com.facebook.ads.i,
 * InterstitialAdListener). With the stand-in interstitial h only the error callback is ever
 * called.
 */
public interface i {

    /**
     * onAdLoaded
     */
    void a(a ad);

    /**
     * onError
     */
    void a(a ad, c error);

    /**
     * onAdClicked
     */
    void b(a ad);

    /**
     * onLoggingImpression
     */
    void c(a ad);

    /**
     * onInterstitialDisplayed
     */
    void d(a ad);

    /**
     * onInterstitialDismissed
     */
    void e(a ad);
}
