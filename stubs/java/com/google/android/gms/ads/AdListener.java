package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner listener (com.google.android.gms.ads.AdListener). The
 * shrunk name a is the same listener, so this one only adds the banner's other callbacks.
 */
public abstract class AdListener extends a {

    /**
     * onAdClosed
     */
    public void a() {
    }

    /**
     * onAdOpened
     */
    public void c() {
    }

    /**
     * onAdLeftApplication
     */
    public void d() {
    }
}
