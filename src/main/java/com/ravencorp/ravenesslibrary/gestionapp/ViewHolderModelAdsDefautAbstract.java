/*
 * Fills a list cell that is not a network ad. It is either the app-update notice, titled by the
 * subclass and texted from the server parameters' update_app, or a promotion campaign whose
 * impression URL is requested every time the cell is initialised. Subclasses supply the app title
 * and icon resource, and init does its work only after the base init, and only when the inherited
 * objAds is set.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.PromoInter;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperCallUrl;

/**
 * Cell of a promotion campaign (its impression is called on each display) or of the app's
 * update, both with texts from the parameters.
 */
public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {
    protected WsApiBase api;
    protected ImageView icon;

    public ViewHolderModelAdsDefautAbstract(Activity activity, View root, WsApiBase api, ImageView icon, Object options, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rlView, RelativeLayout rlImage) {
        super(activity, root, titre, description, sponsored, callToAction);
        this.api = api;
        this.icon = icon;
    }

    public abstract String getTitreApp();

    public abstract int getIconAppImageRessource();

    @Override
    public void init(int position, MyFonts myFonts) {
        super.init(position, myFonts);
        // A null objAds stops here, after the base init has already run, so the texts and icon
        // stay as they were.
        if (objAds == null)
            return;
        // The update type is tested first, so an update item never reaches the campaign branch
        // even if it carries a campaign.
        if (objAds.type == ObjRecyclerView.UPDATE_APP) {
            PromoInter p = objAds.gestionApp.getParamGestionApp().update_app;
            setTexts(getTitreApp(), p.message, p.cta_text);
            icon.setImageResource(getIconAppImageRessource());
        } else if (objAds.campagne != null) {
            PromoInter p = objAds.campagne.promo_inter;
            setTexts(p.titre, p.message, p.cta_text);
            // This runs on every init, so a cell rebound while scrolling reports another
            // impression. WrapperCallUrl skips a null or empty link_impression.
            new WrapperCallUrl(api).execute(objAds.campagne.link_impression);
        }
    }
}
