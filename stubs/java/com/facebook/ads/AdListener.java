package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network banner listener (com.facebook.ads.AdListener). With
 * the stand-in AdView only onError is ever called.
 */
public interface AdListener {

    /**
     * onAdLoaded
     */
    void a(a ad);

    void onError(a ad, AdError adError);

    /**
     * onAdClicked
     */
    void b(a ad);

    /**
     * onLoggingImpression
     */
    void c(a ad);
}
