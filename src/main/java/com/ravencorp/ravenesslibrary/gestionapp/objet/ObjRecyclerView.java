/*
 * Ad item of the radio list. type selects the kind of cell, and nativeAd, campagne or gestionApp
 * carry its content. isAd is always true for this class, whatever the type, including LOADING;
 * isNative is true only for the ADMOB and FACEBOOK network types.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ObjRecyclerView extends ObjRecyclerViewAbstract {
    public static final int LOADING = 1;
    public static final int ADMOB = 2;
    public static final int FACEBOOK = 3;
    public static final int AUTOPROMO = 4;
    public static final int UPDATE_APP = 5;

    public int type;
    public NativeAd nativeAd;
    public Campagne campagne;
    public GestionApp gestionApp;

    public ObjRecyclerView(int type, GestionApp gestionApp) {
        this.type = type;
        this.gestionApp = gestionApp;
    }

    @Override
    public boolean isAd() {
        return true;
    }

    public boolean isNative() {
        return type == ADMOB || type == FACEBOOK;
    }
}
