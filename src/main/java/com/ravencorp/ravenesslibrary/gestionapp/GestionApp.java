/*
 * Drives a host activity's monetisation from a parameter object. run fetches the parameters, and
 * apply spreads them to consent, the launch prompts and the ad list. Later calls from the host
 * (addAction, onPause/onResume, clicks, setAdsRemoved) act on the state that apply leaves behind.
 * The subclass supplies parameter and flag storage, the auto-promo dialog, ad views and their
 * containers. adsList and nativeAds are shared with the list adapter and the banners, and are
 * emptied whenever ads are removed.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperCallUrl;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app from the server's parameters (the stored ones when the server does not answer):
 * the consent form while consent is due, else at most one prompt per launch (rating, then
 * remove-ads, then podcast); the ads of the list and the banners; and an interstitial every
 * NB_ACTIONS_INTER actions (the campaign one if the parameters hold one, else a native one).
 */
public abstract class GestionApp {

    public interface onEventGestionApp {
        void showRemoveAdsPopup();
        void showRating();
        void showPopupPodcast(Campagne c);
        void displayBtSettingGrpd(boolean canDisplay);
        void onClickNative();
        void askRemoveAds();
        void onNativeReceived(ObjRecyclerViewAbstract objAds);
        void onInterClosed();
        void onNativeInterToDisplay(ObjRecyclerViewAbstract objAds);
        void onParamReceived(ParamGestionApp param);
    }

    public int placementAdChoiceAdmob = 0;
    public GestionPub gestionPub;
    /**
     * Holds the interstitial currently shown, so setAdsRemoved can close it; cleared when it
     * closes.
     */
    public MyLoadingAbstract myLoadingAbstract;

    protected Activity activity;
    protected MyFonts myFonts;
    protected BddParam bddParam;
    protected WsApiBase api;
    protected onEventGestionApp onEvent;

    private ParamGestionApp paramGestionApp;
    private final List<ObjRecyclerView> adsList = new ArrayList<>();
    /**
     * The loaded network native ad, reused by the list, the banners and the native interstitial;
     * null until it loads and after removal.
     */
    private ObjRecyclerView nativeAds;
    private boolean adsRemoved;
    private boolean paused;
    /**
     * Set when an interstitial falls due while the activity is paused; onResume shows it then.
     */
    private boolean interEnAttente;
    /**
     * Counts actions since the last interstitial and goes back to 0 each time the threshold is
     * reached.
     */
    private int nbActions = 0;

    /**
     * Only builds collaborators: nothing is fetched or shown until run is called.
     */
    public GestionApp(Application application, Activity activity, String identifiant, boolean modeTest, String linkApi, BddParam bddParam, MyFonts myFonts, onEventGestionApp onEvent, Object options) {
        this.activity = activity;
        this.bddParam = bddParam;
        this.myFonts = myFonts;
        this.onEvent = onEvent;
        api = new WsApiBase(application, identifiant, linkApi);
        gestionPub = new GestionPub(activity);
    }

    protected abstract ParamGestionApp getParamStored();
    protected abstract void setParamStored(ParamGestionApp param);
    protected abstract boolean isAdsRemovedStored();
    protected abstract boolean isPopupPodcastDone();
    protected abstract MyAutoPromoInterAbstract createAutoPromoInter(Campagne campagne);
    protected abstract MyViewAdsAbstract createViewAds(ObjRecyclerViewAbstract objAds);
    protected abstract ViewGroup getContainerNativeInter();
    protected abstract ViewGroup[] getContainersBanner();

    public void run() {
        // The stored remove-ads flag is read first so that the ad setup in apply already honours
        // it.
        adsRemoved = isAdsRemovedStored();
        // Each run counts one more launch without a click; the rating prompt resets this count
        // when it shows.
        bddParam.addNbLaunchWithoutClick();
        new WrapperParamGestionApp(api).execute(new WrapperParamGestionApp.OnEvent() {
            @Override
            public void onGetData(ParamGestionApp param) {
                // Fresh parameters are stored before use, so a later launch without network falls
                // back to them.
                setParamStored(param);
                apply(param);
            }

            @Override
            public void onError(String message) {
                // apply reads fields of this object, so getParamStored has to return non-null
                // parameters when nothing is in memory yet.
                apply(getParamGestionApp());
            }
        });
    }

    private void apply(ParamGestionApp param) {
        // Kept for later calls such as addAction, onResume and onClickRemoveAds.
        paramGestionApp = param;
        onEvent.onParamReceived(param);
        gestionPub.update(param.GRPD);
        onEvent.displayBtSettingGrpd(gestionPub.hasToDisplayGrpd());
        // A due consent form takes the place of the launch prompt, so the user never gets both on
        // one launch. Ads are set up in either case.
        if (gestionPub.hasToAskConsent())
            gestionPub.displayConsent();
        else
            showPromptOfLaunch(param);
        initAds(param);
    }

    private void showPromptOfLaunch(ParamGestionApp param) {
        int nbLaunch = bddParam.getNbLaunch();
        // The rating has priority. With NB_LAUNCH_RATING 3, it shows on the third launch without a
        // click and resets that count, so it comes back three launches later unless it is marked
        // done.
        if (!bddParam.isRatingDone() && param.NB_LAUNCH_RATING > 0 && bddParam.getNbLaunchWithoutClick() >= param.NB_LAUNCH_RATING) {
            bddParam.resetNbLaunchWithoutClick();
            onEvent.showRating();
        } else if (param.REMOVE_ADS && !adsRemoved && isEvery(nbLaunch, param.NB_LAUNCH_REMOVE_ADS))
            onEvent.showRemoveAdsPopup();
        else if (param.autopromo_popup_podcast != null && !isPopupPodcastDone() && isEvery(nbLaunch, param.NB_LAUNCH_PODCAST))
            onEvent.showPopupPodcast(param.autopromo_popup_podcast);
    }

    /**
     * True when nb is a positive multiple of every. For example, every 5 fires at launches 5, 10
     * and 15, while a zero or negative every never fires.
     */
    private static boolean isEvery(int nb, int every) {
        return every > 0 && nb > 0 && nb % every == 0;
    }

    private void initAds(ParamGestionApp param) {
        // The list is rebuilt from scratch on each apply, so a second run does not duplicate
        // entries.
        adsList.clear();
        nativeAds = null;
        if (adsRemoved)
            return;
        // The update cell appears only when the server's LAST_VERSION_CODE exceeds the installed
        // versionCode. Since getVersionCode gives 0 on error, any positive server version then
        // counts as newer.
        if (param.update_app != null && param.LAST_VERSION_CODE > getVersionCode())
            adsList.add(new ObjRecyclerView(ObjRecyclerView.UPDATE_APP, this));
        if (param.autopromo_native != null) {
            ObjRecyclerView o = new ObjRecyclerView(ObjRecyclerView.AUTOPROMO, this);
            o.campagne = param.autopromo_native;
            adsList.add(o);
        }
        // Without a native network, the list holds only the update and auto-promo cells, and the
        // first of them is announced at once. Otherwise the announcement waits for the native
        // load.
        if (param.NATIVE_NETWORK == null || param.NATIVE_NETWORK.isEmpty()) {
            if (!adsList.isEmpty())
                onEvent.onNativeReceived(adsList.get(0));
            return;
        }
        // Any value other than facebook is typed ADMOB. The same value is also passed as the ad
        // unit id of the load.
        final int type = param.NATIVE_NETWORK.equals("facebook") ? ObjRecyclerView.FACEBOOK : ObjRecyclerView.ADMOB;
        NativeAd.load(activity, param.NATIVE_NETWORK, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The load can finish after setAdsRemoved; returning here keeps a user who removed
                // ads free of them.
                if (adsRemoved)
                    return;
                nativeAds = new ObjRecyclerView(type, GestionApp.this);
                nativeAds.nativeAd = ad;
                adsList.add(nativeAds);
                // The same native object goes into every banner container, each container getting
                // its own fresh view.
                for (ViewGroup container : getContainersBanner())
                    display(container, nativeAds);
                onEvent.onNativeReceived(nativeAds);
            }
        });
    }

    /**
     * Reads versionCode from the package manager; any failure gives 0.
     */
    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void display(ViewGroup container, ObjRecyclerView objAds) {
        // Clearing the container first means a repeated display replaces the view rather than
        // stacking another.
        container.removeAllViews();
        container.addView(createViewAds(objAds).getView());
    }

    /**
     * Falls back to the stored parameters, lazily, when none have been applied yet. It can return
     * null when nothing is stored, which addAction checks.
     */
    public ParamGestionApp getParamGestionApp() {
        if (paramGestionApp == null)
            paramGestionApp = getParamStored();
        return paramGestionApp;
    }

    public List<ObjRecyclerView> getAdsList() {
        return adsList;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public void addAction() {
        ParamGestionApp param = getParamGestionApp();
        // No interstitial once ads are removed, without parameters, or when NB_ACTIONS_INTER is 0
        // or negative.
        if (adsRemoved || param == null || param.NB_ACTIONS_INTER <= 0)
            return;
        nbActions++;
        // With NB_ACTIONS_INTER 4, actions 1 to 3 are only counted. The 4th resets the counter and
        // shows or queues one interstitial.
        if (nbActions < param.NB_ACTIONS_INTER)
            return;
        nbActions = 0;
        // While paused, the interstitial is only flagged, and onResume shows it later.
        if (paused)
            interEnAttente = true;
        else
            showInter(param);
    }

    private void showInter(ParamGestionApp param) {
        // A campaign interstitial takes precedence over the native one. With neither, nothing
        // shows, though the counter has still been reset.
        if (param.autopromo_inter != null) {
            MyAutoPromoInterAbstract inter = createAutoPromoInter(param.autopromo_inter);
            inter.setOnClose(new Runnable() {
                @Override
                public void run() {
                    // Cleared on close so that setAdsRemoved only acts on an interstitial that is
                    // still live.
                    myLoadingAbstract = null;
                    onEvent.onInterClosed();
                }
            });
            myLoadingAbstract = inter;
            inter.show();
            // The impression URL is called once per showing, right after the dialog is shown.
            new WrapperCallUrl(api).execute(param.autopromo_inter.link_impression);
        } else if (nativeAds != null) {
            // The native interstitial reuses the same native ad object as the banners and the
            // list, in the subclass's container, which is made visible.
            ViewGroup container = getContainerNativeInter();
            display(container, nativeAds);
            container.setVisibility(View.VISIBLE);
            onEvent.onNativeInterToDisplay(nativeAds);
        }
    }

    public void onClickAds(ObjRecyclerView objAds) {
        // Native cells are handed to the host, the update cell opens the store page, and an
        // auto-promo cell opens its campaign link in a viewer.
        if (objAds.isNative())
            onEvent.onClickNative();
        else if (objAds.type == ObjRecyclerView.UPDATE_APP)
            MyUtils.openAppRating(activity);
        else if (objAds.campagne != null)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objAds.campagne.link)));
    }

    public void onClickRemoveAds() {
        // Offers the purchase only while ads are still on and the parameters enable REMOVE_ADS.
        if (!adsRemoved && getParamGestionApp().REMOVE_ADS)
            onEvent.askRemoveAds();
    }

    public void setAdsRemoved() {
        // The flag is set first so that a native load still in flight returns early. Then every
        // place that holds ads is emptied, and a showing interstitial is closed.
        adsRemoved = true;
        adsList.clear();
        nativeAds = null;
        for (ViewGroup container : getContainersBanner())
            container.removeAllViews();
        if (myLoadingAbstract != null)
            myLoadingAbstract.forceClose();
    }

    /**
     * Shows at most one queued interstitial, since the pending flag is a single boolean.
     */
    public void onResume() {
        paused = false;
        if (interEnAttente) {
            interEnAttente = false;
            showInter(getParamGestionApp());
        }
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Opens the system battery-optimisation list; on a device without that screen, the exception
     * is only logged.
     */
    public static void openBatteryOptimizations(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives false when the power service is unavailable.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
