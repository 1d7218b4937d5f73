package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the Facebook Audience Network native ad scroll view (com.facebook.ads.n,
 * NativeAdScrollView). The stand-in manager q never has ads, so this view stays empty.
 */
public class n extends LinearLayout {

    public n(Context context, q nativeAdsManager, o.a type) {
        super(context);
    }
}
