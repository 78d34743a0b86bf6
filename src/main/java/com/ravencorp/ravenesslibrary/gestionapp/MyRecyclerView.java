/*
 * Keeps one list, mList, holding the subclass's items, shared ad objects from GestionApp and a
 * single loading sentinel. setAllAds rebuilds it by stripping the ads and reinserting them by
 * position. View types come from ObjRecyclerView.type, with 0 meaning a subclass item, and each ad
 * type maps to an abstract pair of view and holder factories. No ad can appear until
 * setParamGestionAppAndReloadNative supplies a GestionApp, since gestionApp starts null.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base of a list that mixes the subclass's items with ads: an ad before the item at
 * NATIVE_LIST_FIRST, then one every NATIVE_LIST_INTERVAL items, and a loading cell at the end.
 * Ad and loading cells span the whole row of a grid.
 */
public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items, ads and the loading cell in display order. Ad entries are the very objects of
     * GestionApp's list, so one ad can sit at several positions.
     */
    public List<ObjRecyclerViewAbstract> mList = new ArrayList<>();
    public RecyclerView recyclerView;
    protected ParamGestionApp paramGestionApp;
    protected GestionApp gestionApp;
    private boolean adsAllowToBeDisplayed = true;
    /**
     * A single sentinel marks the loading cell. It is found by identity, so it is never treated as
     * an item and never removed with the ads.
     */
    private final ObjRecyclerView loading = new ObjRecyclerView(ObjRecyclerView.LOADING, null);

    private final GridLayoutManager.SpanSizeLookup spanAds = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Every type above 0 spans the whole row of a grid, while subclass items, of type 0,
            // take one span. Positions past the end of mList get 1 instead of failing.
            if (position < mList.size() && getItemViewType(position) > 0 && lm instanceof GridLayoutManager)
                return ((GridLayoutManager) lm).getSpanCount();
            return 1;
        }
    };

    public MyRecyclerView(ParamGestionApp paramGestionApp, RecyclerView recyclerView) {
        this.paramGestionApp = paramGestionApp;
        this.recyclerView = recyclerView;
    }

    public abstract void reload();
    public abstract MyFonts getMyFonts();
    public abstract int getIdLayoutLoading();
    public abstract View getViewAdsAdmob(ViewGroup parent);
    public abstract View getViewAdsFacebook(ViewGroup parent);
    public abstract View getViewAdsAutopromo(ViewGroup parent);
    public abstract View getViewAdsUpdateApp(ViewGroup parent);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int position);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int position);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int position);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int position);

    @Override
    public int getItemViewType(int position) {
        ObjRecyclerViewAbstract o = mList.get(position);
        // Any entry that is not an ObjRecyclerView is type 0.
        return o instanceof ObjRecyclerView ? ((ObjRecyclerView) o).type : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Installing the span lookup here also covers a GridLayoutManager set after construction,
        // before cells are laid out.
        checkSpan();
        switch (viewType) {
            case ObjRecyclerView.LOADING:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getIdLayoutLoading(), parent, false)) {
                };
            case ObjRecyclerView.ADMOB:
                // Ad holders are built with position -1; the real position reaches them later
                // through init in onBindViewHolder.
                return getViewHolderAdsAdmob(getViewAdsAdmob(parent), -1);
            case ObjRecyclerView.FACEBOOK:
                return getViewHolderAdsFacebook(getViewAdsFacebook(parent), -1);
            case ObjRecyclerView.AUTOPROMO:
                return getViewHolderAdsAutopromo(getViewAdsAutopromo(parent), -1);
            case ObjRecyclerView.UPDATE_APP:
                return getViewHolderAdsUpdateApp(getViewAdsUpdateApp(parent), -1);
            // Gives null for type 0 and unknown types; holders for the subclass's items are left
            // to an override.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ad holders are bound here. The cast holds because ad view types come only from
        // ObjRecyclerView entries.
        if (holder instanceof ViewHolderModelAdsAbstract) {
            ViewHolderModelAdsAbstract h = (ViewHolderModelAdsAbstract) holder;
            h.objAds = (ObjRecyclerView) mList.get(position);
            h.init(position, getMyFonts());
        }
    }

    private void checkSpan() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            // Compared by identity, so the lookup is set once rather than on every holder
            // creation.
            if (lm.getSpanSizeLookup() != spanAds)
                lm.setSpanSizeLookup(spanAds);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        checkSpan();
        // A full rebind lets the grid recompute full-row spans after a span count change.
        notifyDataSetChanged();
    }

    private boolean canDisplayAds() {
        // Ads need all of these: not disabled here, a GestionApp attached, ads not removed, at
        // least one ad object, parameters, and a positive interval.
        return adsAllowToBeDisplayed && gestionApp != null && !gestionApp.isAdsRemoved() && !gestionApp.getAdsList().isEmpty()
                && paramGestionApp != null && paramGestionApp.NATIVE_LIST_INTERVAL > 0;
    }

    public void setAllAds() {
        // First strips the list down to the subclass items, in their order, remembering whether
        // the loading cell was present.
        List<ObjRecyclerViewAbstract> items = new ArrayList<>();
        boolean hasLoading = false;
        for (ObjRecyclerViewAbstract o : mList) {
            if (o == loading)
                hasLoading = true;
            else if (!o.isAd())
                items.add(o);
        }
        mList.clear();
        boolean ads = canDisplayAds();
        // With NATIVE_LIST_FIRST 2 and NATIVE_LIST_INTERVAL 3, ads go before items 2, 5, 8 and so
        // on, cycling through GestionApp's list. With ads A and B this gives i0 i1 A i2 i3 i4 B i5
        // i6 i7 A i8. Ads only precede an item, so a list of FIRST items or fewer gets none.
        int first = ads ? paramGestionApp.NATIVE_LIST_FIRST : 0;
        int nbAds = 0;
        for (int i = 0; i < items.size(); i++) {
            if (ads && i >= first && (i - first) % paramGestionApp.NATIVE_LIST_INTERVAL == 0) {
                List<ObjRecyclerView> adsList = gestionApp.getAdsList();
                mList.add(adsList.get(nbAds++ % adsList.size()));
            }
            mList.add(items.get(i));
        }
        // The loading cell, if it was there, is put back at the very end.
        if (hasLoading)
            mList.add(loading);
        notifyDataSetChanged();
    }

    public void deleteAllAds() {
        // Walks backwards so that each removal does not shift indexes still to be visited; the
        // loading cell stays in place.
        for (int i = mList.size() - 1; i >= 0; i--)
            if (mList.get(i).isAd() && mList.get(i) != loading)
                mList.remove(i);
        notifyDataSetChanged();
    }

    public void addLoading() {
        // Removing it first keeps at most one loading cell and moves it to the end.
        mList.remove(loading);
        mList.add(loading);
        notifyDataSetChanged();
    }

    public void removeLoading() {
        mList.remove(loading);
        notifyDataSetChanged();
    }

    public void setAdsAllowToBeDisplayed(boolean allow) {
        // An unchanged value skips the full rebuild.
        if (allow == adsAllowToBeDisplayed)
            return;
        adsAllowToBeDisplayed = allow;
        setAllAds();
    }

    /**
     * Also the way to pick up a new ad list after GestionApp has loaded its natives.
     */
    public void setParamGestionAppAndReloadNative(ParamGestionApp paramGestionApp, GestionApp gestionApp) {
        this.paramGestionApp = paramGestionApp;
        this.gestionApp = gestionApp;
        setAllAds();
    }
}
