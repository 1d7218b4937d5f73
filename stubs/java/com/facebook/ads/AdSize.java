package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network banner size (com.facebook.ads.AdSize). The stand-in
 * banner shows nothing, so the size carries no numbers.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
