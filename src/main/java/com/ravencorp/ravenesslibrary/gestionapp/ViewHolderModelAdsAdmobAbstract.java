/*
 * Puts a Google native ad into a list cell. The base class takes the shared text and
 * call-to-action views, and this class keeps the icon view and the NativeAdView. bindNative shows
 * the ad's icon and registers the ad with that view.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    protected ImageView icon;
    protected NativeAdView nativeAdView;

    public ViewHolderModelAdsAdmobAbstract(Activity activity, View root, ImageView icon, TextView titre, TextView description, TextView sponsored, View callToAction, MediaView media, NativeAdView nativeAdView) {
        super(activity, root, titre, description, sponsored, callToAction);
        this.icon = icon;
        this.nativeAdView = nativeAdView;
    }

    @Override
    protected void bindNative(NativeAd ad) {
        icon.setImageDrawable(ad.getIcon());
        // Registering the ad with its NativeAdView is what lets the Google Mobile Ads SDK
        // attribute clicks and impressions to this cell.
        nativeAdView.setNativeAd(ad);
    }
}
