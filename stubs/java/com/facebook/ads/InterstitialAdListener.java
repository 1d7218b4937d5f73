package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network interstitial listener
 * (com.facebook.ads.InterstitialAdListener). With the stand-in interstitial only onError is ever
 * called.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
