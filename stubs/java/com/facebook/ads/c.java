package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network error under its shrunk name (com.facebook.ads.c,
 * AdError), as the interstitial's i and the native q.a listeners receive it. The callers read
 * nothing from it.
 */
public class c {
}
