package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request under its shrunk name (com.google.android.gms.ads.c,
 * AdRequest) and its builder a, as the interstitial h takes it. The request carries nothing.
 */
public class c {

    private c() {
    }

    public static class a {

        /**
         * build
         */
        public c a() {
            return new c();
        }
    }
}
