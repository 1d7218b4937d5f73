package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network native ad (com.facebook.ads.NativeAd); only its media
 * cache flag is named by the callers.
 */
public class NativeAd {

    public enum MediaCacheFlag {
        /**
         * Only ALL exists here; the library's MediaCacheFlag has other values as well.
         */
        ALL
    }
}
