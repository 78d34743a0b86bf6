package com.brivano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubGestion;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyGestionAppTest {
    StubServer server;
    Activity activity;
    MyBddParam bdd;
    LinearLayout inter, banner;
    final List<String> events = new ArrayList<>();
    String base;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        base = StubGestion.param;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bdd = new MyBddParam(new MyBdd(activity).getLink());
        inter = new LinearLayout(activity);
        banner = new LinearLayout(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MyGestionApp run(String changes) {
        StubGestion.param = base.replaceFirst("\\}\\s*$", changes + "}");
        events.clear();
        MyGestionApp g = new MyGestionApp(activity.getApplication(), activity, "dev1", false, activity.getString(R.string.link_api_gestion_app), bdd, new MyFonts(activity.getAssets()), new GestionApp.onEventGestionApp() {
            public void showRemoveAdsPopup() { events.add("removeAds"); }
            public void showRating() { events.add("rating"); }
            public void showPopupPodcast(Campagne c) { events.add("podcast"); }
            public void displayBtSettingGrpd(boolean canDisplay) { events.add("grpd" + canDisplay); }
            public void onClickNative() { events.add("clickNative"); }
            public void askRemoveAds() { events.add("askRemoveAds"); }
            public void onNativeReceived(ObjRecyclerViewAbstract o) { events.add("native"); }
            public void onInterClosed() { events.add("interClosed"); }
            public void onNativeInterToDisplay(ObjRecyclerViewAbstract o) { events.add("nativeInter"); }
            public void onParamReceived(ParamGestionApp param) { events.add("param"); }
        }, null) {
            @Override
            protected MyViewAdsAbstract createViewAds(ObjRecyclerViewAbstract objAds) {
                return new MyViewAdsAbstract(activity, objAds) {
                    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int pos) { return null; }
                    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int pos) { return null; }
                    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int pos) { return null; }
                    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int pos) { return null; }
                    public View getViewAdsAutoPromo() { return null; }
                    public View getViewAdsFacebook() { return null; }
                    public View getViewAdsAdmob() { return null; }
                    public View getViewAdsUpdateApp() { return null; }
                };
            }

            @Override
            protected ViewGroup getContainerNativeInter() { return inter; }

            @Override
            protected ViewGroup[] getContainersBanner() { return new ViewGroup[]{banner}; }
        };
        g.run();
        waitFor(() -> events.contains("param") && (!g.getParamGestionApp().NATIVE_NETWORK.equals("admob") || events.contains("native")));
        return g;
    }

    static void waitFor(BooleanSupplier ok) {
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertTrue(ok.getAsBoolean());
    }

    @Test
    public void parametersAreKeptAndLaunchPromptsFollowCounters() {
        run(",\"GRPD\":false,\"NB_LAUNCH_RATING\":1");
        assertEquals("[param, grpdfalse, rating, native]", events.toString());
        assertEquals(8, bdd.getParamGestionApp().NATIVE_LIST_INTERVAL);
        assertEquals("Our podcasts", bdd.getParamGestionApp().autopromo_popup_podcast.promo_inter.titre);

        bdd.setRatingDone(true);
        for (int i = 0; i < 5; i++) bdd.AddNbLaunch();
        run(",\"GRPD\":false");
        assertTrue(events.contains("removeAds"));

        bdd.AddNbLaunch();
        run(",\"GRPD\":false");
        assertTrue(events.contains("podcast"));
        bdd.setPopupPodcastDone(true);
        run(",\"GRPD\":false,\"NATIVE_NETWORK\":\"\"");
        assertEquals("[param, grpdfalse, native]", events.toString());
    }

    @Test
    public void consentShownWhenParametersAsk() {
        run(",\"GRPD\":false");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MyGestionApp g = run(",\"GRPD\":true");
        assertTrue(events.contains("grpdtrue"));
        assertTrue(g.gestionPub.hasToDisplayGrpd());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nativeAdsBannerInterstitialAndClicks() {
        MyGestionApp g = run(",\"GRPD\":false");
        assertEquals(1, banner.getChildCount());
        for (int i = 0; i < 3; i++) g.addAction();
        assertFalse(events.contains("nativeInter"));
        g.addAction();
        assertTrue(events.contains("nativeInter"));
        assertEquals(View.VISIBLE, inter.getVisibility());
        g.onClickAds(g.getAdsList().get(g.getAdsList().size() - 1));
        g.onClickRemoveAds();
        assertTrue(events.contains("clickNative") && events.contains("askRemoveAds"));

        g.setAdsRemoved();
        assertEquals(0, banner.getChildCount());
        for (int i = 0; i < 4; i++) g.addAction();
        assertEquals(1, events.stream().filter("nativeInter"::equals).count());
    }

    @Test
    public void autoPromoInterstitialOpensAndCloses() {
        MyGestionApp g = run(",\"GRPD\":false,\"NB_ACTIONS_INTER\":1,\"autopromo_inter\":{\"link\":\"http://p.example/\",\"link_impression\":\"http://api.radio.example/gestion/impression?campagne=inter\",\"note\":4.5,\"promo_inter\":{\"titre\":\"Promo\"}}");
        g.addAction();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(g.myLoadingAbstract);
        waitFor(() -> StubGestion.impressions.getOrDefault("inter", 0) == 1);
        d.findViewById(R.id.bt_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(events.contains("interClosed"));
        assertNull(g.myLoadingAbstract);
    }

    @Test
    public void listAdsAtTheirPlacesOnlyWhenAllowedAndNotRemoved() {
        MyGestionApp g = run(",\"GRPD\":false,\"NATIVE_LIST_FIRST\":2,\"NATIVE_LIST_INTERVAL\":8");
        MyRecyclerView list = new MyRecyclerView(bdd.getParamGestionApp(), null) {
            public void reload() {}
            public MyFonts getMyFonts() { return null; }
            public int getIdLayoutLoading() { return 0; }
            public View getViewAdsAdmob(ViewGroup p) { return null; }
            public View getViewAdsFacebook(ViewGroup p) { return null; }
            public View getViewAdsAutopromo(ViewGroup p) { return null; }
            public View getViewAdsUpdateApp(ViewGroup p) { return null; }
            public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int p) { return null; }
            public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int p) { return null; }
            public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int p) { return null; }
            public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int p) { return null; }
            public int getItemCount() { return mList.size(); }
        };
        for (int i = 0; i < 20; i++) list.mList.add(new UneRadio());
        list.addLoading();
        list.setParamGestionAppAndReloadNative(g.getParamGestionApp(), g);
        assertEquals("[2, 11, 20]", adPlaces(list));
        list.mList.add(new UneRadio());
        list.setAllAds();
        list.addLoading();
        assertEquals("[2, 11, 20]", adPlaces(list));
        assertTrue(list.getItemViewType(2) > 1 && list.getItemViewType(3) == 0 && list.getItemViewType(24) == 1);

        list.setAdsAllowToBeDisplayed(false);
        assertEquals("[]", adPlaces(list));
        list.setAdsAllowToBeDisplayed(true);
        assertEquals("[2, 11, 20]", adPlaces(list));

        g.setAdsRemoved();
        list.deleteAllAds();
        list.setAllAds();
        assertEquals("[]", adPlaces(list));
        assertEquals(22, list.mList.size());
    }

    static String adPlaces(MyRecyclerView list) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < list.mList.size() - 1; i++)
            if (list.mList.get(i).isAd()) l.add(i);
        return l.toString();
    }

    @Test
    public void purchaseUnpaidUnlessTheTestPays() {
        final List<String> inApp = new ArrayList<>();
        MyInApp.OnEvent e = new MyInApp.OnEvent() {
            public void hasAdsRemoved() { inApp.add("removed"); }
            public void skuInAvaliable() { inApp.add("sku"); }
        };
        new MyInApp(activity, e, true);
        MyInApp myInApp = new MyInApp(activity, e, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sku]", inApp.toString());
        assertNotNull(myInApp.skuDetails);
        myInApp.askRemoveAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sku]", inApp.toString());
        BillingClient.payForTest(MyInApp.SKU_REMOVE_ADS);
        assertEquals("[sku, removed]", inApp.toString());
    }
}
