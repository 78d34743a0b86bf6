// Stands in for AdMob's NativeAdView: a plain frame that the native ad's views are bound into.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * AdMob's setNativeAd registers the ad for impression and click tracking, but this empty body
     * records nothing.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // Nothing here reads the ad back: the holder has already put its texts into the views.
    }
}
