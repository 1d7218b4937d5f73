package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network listener (com.facebook.ads.AdListener). With the
 * stand-in ads only onError is ever called.
 */
public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
