/*
 * Builds the view of a single ad object once and binds it with that type's holder. getView picks
 * the view and holder factories by the ad's type, falling back to a library layout when the
 * subclass gives no view. It then hands the holder the ad and fonts loaded from assets. The view
 * is cached, so later calls return the same instance without rebinding.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.radios.radiolib.R;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * The view of one ad outside the list (banner containers, native interstitial). A subclass that
 * gives no view gets the list's cell layout of that ad type.
 */
public abstract class MyViewAdsAbstract {
    protected Activity activity;
    protected ObjRecyclerView myObjAds;
    private View view;

    public MyViewAdsAbstract(Activity activity, ObjRecyclerViewAbstract myObjAds) {
        this.activity = activity;
        // The cast requires the object passed in to be an ObjRecyclerView.
        this.myObjAds = (ObjRecyclerView) myObjAds;
    }

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View view, int pos);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int pos);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int pos);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int pos);
    public abstract View getViewAdsAutoPromo();
    public abstract View getViewAdsFacebook();
    public abstract View getViewAdsAdmob();
    public abstract View getViewAdsUpdateApp();

    public View getView() {
        if (view != null)
            return view;
        ViewHolderModelAdsAbstract holder;
        // Any type not listed, ADMOB included, takes the Admob path.
        switch (myObjAds.type) {
            case ObjRecyclerView.FACEBOOK:
                view = orDefault(getViewAdsFacebook(), R.layout.cell_ads_facebook);
                holder = getViewHolderAdsFacebook(view, 0);
                break;
            case ObjRecyclerView.AUTOPROMO:
                view = orDefault(getViewAdsAutoPromo(), R.layout.cell_ads);
                holder = getViewHolderAdsAutoPromo(view, 0);
                break;
            case ObjRecyclerView.UPDATE_APP:
                view = orDefault(getViewAdsUpdateApp(), R.layout.cell_ads);
                holder = getViewHolderAdsUpdateApp(view, 0);
                break;
            default:
                view = orDefault(getViewAdsAdmob(), R.layout.cell_ads_admob);
                holder = getViewHolderAdsAdmob(view, 0);
        }
        // A null holder leaves the view unbound, with its texts, fonts and click handlers as
        // inflated.
        if (holder != null) {
            holder.objAds = myObjAds;
            // A new MyFonts is built on each first build, so both font files are read again.
            holder.init(0, new MyFonts(activity.getAssets()));
        }
        return view;
    }

    private View orDefault(View v, int layoutId) {
        // Inflated without a parent, so the file's root layout parameters are not applied; the
        // caller adds the view to its container.
        return v != null ? v : LayoutInflater.from(activity).inflate(layoutId, null);
    }
}
