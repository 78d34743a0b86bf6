// Stands in for a native ad of the ad networks (AdMob, Facebook) and their loader: load() hands one plain placeholder ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final String network;

    private NativeAd(String network) {
        this.network = network;
    }

    /**
     * Unlike AdMob's AdLoader, this never fails and makes no request: the context is ignored, and
     * one ad is delivered on the main looper.
     */
    public static void load(Context context, final String network, final OnNativeAdLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(new NativeAd(network));
            }
        });
    }

    public String getHeadline() {
        return "Placeholder ad (" + network + ")";
    }

    public String getBody() {
        return "A plain ad standing in for the network's.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Drawable getIcon() {
        return new ColorDrawable(Color.GRAY);
    }
}
