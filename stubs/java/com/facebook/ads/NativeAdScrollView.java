package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the Facebook Audience Network native ad scroll view
 * (com.facebook.ads.NativeAdScrollView). The stand-in manager never has ads, so this view stays
 * empty.
 */
public class NativeAdScrollView extends LinearLayout {

    /**
     * The manager and type are ignored and no child views are added, where the library's view
     * fills itself with the manager's ads.
     */
    public NativeAdScrollView(Context context, NativeAdsManager nativeAdsManager, NativeAdView.Type type) {
        super(context);
    }
}
