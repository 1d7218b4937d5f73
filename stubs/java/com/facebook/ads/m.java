package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network native ad (com.facebook.ads.m, NativeAd); only its
 * media cache flag b is named by the callers.
 */
public class m {

    /**
     * MediaCacheFlag; e is ALL.
     */
    public enum b {
        e
    }
}
