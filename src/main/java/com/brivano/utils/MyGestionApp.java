/*
 * Fills in the app-side parts that GestionApp leaves open. The stored settings, the ads-removed
 * flag and the podcast-popup flag all come from the one MyBddParam. Promos for a Campagne are
 * built as MyAutoPromoInter, ad rows as MyViewAds, and the ad containers are looked up in the
 * activity's layout. The overrides are protected hooks, and this class never calls them itself.
 */
package com.brivano.utils;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.view.include.MyViewAds;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class MyGestionApp extends GestionApp {
    private final MyBddParam myBddParam;

    /**
     * Keeps its own reference so every stored-value override reads and writes the same MyBddParam
     * that is also handed to the superclass.
     */
    public MyGestionApp(Application application, Activity activity, String identifiant, boolean modeTest, String linkApi, MyBddParam myBddParam, MyFonts myFonts, onEventGestionApp onEvent, Object options) {
        super(application, activity, identifiant, modeTest, linkApi, myBddParam, myFonts, onEvent, options);
        this.myBddParam = myBddParam;
    }

    @Override
    protected ParamGestionApp getParamStored() {
        return myBddParam.getParamGestionApp();
    }

    @Override
    protected void setParamStored(ParamGestionApp param) {
        myBddParam.setParamGestionApp(param);
    }

    @Override
    protected boolean isAdsRemovedStored() {
        return myBddParam.isAdsRemoved();
    }

    @Override
    protected boolean isPopupPodcastDone() {
        return myBddParam.isPopupPodcastDone();
    }

    @Override
    protected MyAutoPromoInterAbstract createAutoPromoInter(Campagne campagne) {
        return new MyAutoPromoInter(campagne, activity, myFonts);
    }

    @Override
    protected MyViewAdsAbstract createViewAds(ObjRecyclerViewAbstract objAds) {
        // The cast means this works only when activity is a MainActivity; any other activity fails
        // with ClassCastException.
        return new MyViewAds((MainActivity) activity, objAds);
    }

    @Override
    protected ViewGroup getContainerNativeInter() {
        // findViewById returns null when the current layout has no ll_native_inter view.
        return activity.findViewById(R.id.ll_native_inter);
    }

    @Override
    protected ViewGroup[] getContainersBanner() {
        // Only one banner container, main_ad_bottom, is returned.
        return new ViewGroup[]{activity.findViewById(R.id.main_ad_bottom)};
    }
}
