/*
 * List cell variant for the Facebook network. The base class takes the shared text and
 * call-to-action views, only the icon MediaView is kept here, and bindNative sets the ad's icon as
 * that view's background.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAd;

public abstract class ViewHolderModelAdsFacebookAbstract extends ViewHolderModelAdsAbstract {
    protected MediaView icon;

    public ViewHolderModelAdsFacebookAbstract(Activity activity, View root, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rlView, LinearLayout adChoicesContainer, MediaView media, NativeAdLayout nativeAdLayout, MediaView icon, RelativeLayout rlImage) {
        super(activity, root, titre, description, sponsored, callToAction);
        this.icon = icon;
    }

    @Override
    protected void bindNative(NativeAd ad) {
        icon.setBackground(ad.getIcon());
    }
}
