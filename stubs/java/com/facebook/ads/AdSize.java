package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network banner size (com.facebook.ads.AdSize). The stand-in
 * banner shows nothing, so the size carries no numbers.
 */
public class AdSize {
    /**
     * BANNER_HEIGHT_50
     */
    public static final AdSize c = new AdSize();

    private AdSize() {
    }
}
