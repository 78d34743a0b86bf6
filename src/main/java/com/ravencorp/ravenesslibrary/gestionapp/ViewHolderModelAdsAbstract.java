/*
 * Binds one ad cell. init applies the fonts, fills the title, body and call-to-action text from a
 * loaded native ad, and wires clicks back to the ad's GestionApp. A click on the cell or on its
 * call-to-action goes to onClickAds, and a click on the sponsored label goes to onClickRemoveAds.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;

/**
 * A holder binds the ad object set in objAds; built before it has one, init does nothing.
 */
public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {
    protected Activity activity;
    protected TextView titre, description, sponsored;
    protected View callToAction;
    public ObjRecyclerView objAds;

    public ViewHolderModelAdsAbstract(Activity activity, View root, TextView titre, TextView description, TextView sponsored, View callToAction) {
        super(root);
        this.activity = activity;
        this.titre = titre;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
    }

    public void init(int position, MyFonts myFonts) {
        if (objAds == null)
            return;
        // A null MyFonts keeps the views' current typefaces.
        if (myFonts != null) {
            titre.setTypeface(myFonts.getDefautBold());
            description.setTypeface(myFonts.getDefautRegular());
            sponsored.setTypeface(myFonts.getDefautRegular());
        }
        NativeAd ad = objAds.nativeAd;
        // Auto-promo and update cells carry no native ad, so their texts are left to the subclass,
        // which can call setTexts itself.
        if (ad != null) {
            setTexts(ad.getHeadline(), ad.getBody(), ad.getCallToAction());
            bindNative(ad);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // objAds is read at click time, so a rebound holder reports its current ad.
                // GestionApp passes itself in when it builds each ad object.
                objAds.gestionApp.onClickAds(objAds);
            }
        };
        itemView.setOnClickListener(click);
        callToAction.setOnClickListener(click);
        sponsored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objAds.gestionApp.onClickRemoveAds();
            }
        });
    }

    protected void setTexts(String t, String d, String cta) {
        titre.setText(t);
        description.setText(d);
        // The call-to-action can be any view; only a TextView gets the text.
        if (callToAction instanceof TextView)
            ((TextView) callToAction).setText(cta);
    }

    /**
     * Empty hook, called after the texts are set, for a subclass to register the native ad with
     * its own view.
     */
    protected void bindNative(NativeAd ad) {
    }
}
