package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize). The stand-in
 * banner shows nothing, so the size carries no numbers.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
