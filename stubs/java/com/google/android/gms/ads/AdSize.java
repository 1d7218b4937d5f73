package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize). The stand-in
 * banner shows nothing, so the size carries no numbers.
 */
public class AdSize {
    /**
     * SMART_BANNER
     */
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
