package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad (com.facebook.ads.Ad, shrunk to a), which no
 * registry here serves. Its callers once named it Ad, a and a_2; all now name it a.
 */
public interface a {
}
