package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad (com.facebook.ads.Ad), which is not run here; the
 * listeners receive the banner or interstitial under this type.
 */
public interface Ad {
}
