package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network native ad view (com.facebook.ads.NativeAdView); only
 * its template type is named by the callers.
 */
public class NativeAdView {

    public enum Type {
        /**
         * Only HEIGHT_120 exists here; the library's Type has other template heights too.
         */
        HEIGHT_120
    }
}
