package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network native ad view (com.facebook.ads.o, NativeAdView);
 * only its template type a is named by the callers.
 */
public class o {

    /**
     * NativeAdView.Type
     */
    public enum a {
        HEIGHT_120
    }
}
