/*
 * Robolectric end-to-end tests of the app's server-driven behaviour. Each test starts the app
 * through AppHost with gestion.json plus JSON keys added for that case. The tests check launch
 * prompts, promotion dialogs and the impressions StubGestion counts, ad cells and banners, the
 * remove-ads purchase, the Android Auto browser and the cast fallback. tearDown stops the host
 * after every test, so a test that restarts part-way leaves its last start for tearDown to stop.
 */
package com.brivano.lituanie;

import static com.brivano.lituanie.AppHost.waitFor;
import static com.brivano.lituanie.StartExample.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;
import com.ravencorp.ravenesslibrary.divers.MyInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubGestion;

@RunWith(RobolectricTestRunner.class)
public class AppManagementJobsTest {
    AppHost host = new AppHost();
    MainActivity a;

    @After
    public void tearDown() {
        host.stop();
    }

    void start(String changes) throws IOException {
        String base = new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json")), StandardCharsets.UTF_8);
        // The regex replaces only the final closing brace and any whitespace after it, so the
        // added keys follow the file's own keys. A file ending in {"A":1} with changes ,"X":2
        // becomes {"A":1,"GRPD":false,"X":2}.
        a = host.start(base.replaceFirst("\\}\\s*$", ",\"GRPD\":false" + changes + "}"));
    }

    void restart(String changes) throws IOException {
        host.stop();
        start(changes);
    }

    static Dialog dialog() {
        // The latest dialog counts only while it is showing, so a dismissed one reads as null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The RecyclerView creates holders only for positions on screen, so the list scrolls and waits
     * until the position has a bound holder.
     */
    View cell(int pos) {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    boolean listHasAds() {
        // An ad item counts only when it is not the list's last element. isAd is true for every
        // ObjRecyclerView, including the LOADING type.
        return a.myListViewRadio.mList.stream().anyMatch(o -> o.isAd() && a.myListViewRadio.mList.indexOf(o) < a.myListViewRadio.mList.size() - 1);
    }

    String tabs() {
        StringBuilder s = new StringBuilder();
        // Joins the tab orders with spaces, for example "POPULAR FAVORIS RECENT".
        a.ongletOrder.rvOnglet.mList.forEach(t -> s.append(t.getOrder()).append(' '));
        return s.toString().trim();
    }

    void assertEntries(int visibility) {
        // Both remove-ads entries, one on the settings page and one on the player page, are
        // expected to share the same visibility.
        assertEquals(visibility, a.pageParam.rl_remove_ads.getVisibility());
        assertEquals(visibility, a.pagePlayer.ll_bt_removes_ads.getVisibility());
    }

    @Test
    public void serverParametersLaunchPromptsPodcastAndPromoInterstitial() throws Exception {
        // A rating prompt and an interstitial after one action, with a promotion interstitial
        // whose impression URL is tagged inter, and no native promotion.
        start(",\"NB_LAUNCH_RATING\":1,\"NB_ACTIONS_INTER\":1,\"autopromo_native\":null,\"autopromo_inter\":{\"link\":\"http://p.example/\",\"link_impression\":\"http://api.radio.example/gestion/impression?campagne=inter\",\"promo_inter\":{\"titre\":\"Promo\"}}");
        waitFor(() -> dialog() != null);
        assertEquals(a.getString(R.string.notre_equipe), text(dialog(), R.id.tv_do_you));
        // Accepting opens the store page and records that the rating is done.
        dialog().findViewById(R.id.ll_yes).performClick();
        assertTrue(a.myBddParam.isRatingDone());
        assertEquals("market://details?id=com.brivano.lituanie", shadowOf(a).getNextStartedActivity().getDataString());
        assertEntries(View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_grpd).getVisibility());
        assertEquals("POPULAR FAVORIS RECENT PODCAST NOUVEAUTE DISCOVER LOCAL", tabs());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_podcast).getVisibility());

        RecyclerView strip = a.findViewById(R.id.msrv);
        // The promotion strip creates position 3 only once it has been scrolled into view.
        strip.scrollToPosition(3);
        waitFor(() -> strip.findViewHolderForAdapterPosition(3) != null);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("Our podcasts", text(dialog(), R.id.tv_do_you));
        // Showing the podcast popup reports exactly one impression.
        waitFor(() -> StubGestion.impressions.getOrDefault("podcast", 0) == 1);
        dialog().findViewById(R.id.ll_yes).performClick();
        assertEquals("http://podcast.radio.example/", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.myBddParam.isPopupPodcastDone());
        // Opening the podcast link leaves the selected tab unchanged.
        assertEquals("POPULAR", a.ongletOrder.rvOnglet.selectedOnglet);

        // With NB_ACTIONS_INTER at 1, the first click on a radio shows the promotion interstitial.
        cell(0).performClick();
        Dialog inter = dialog();
        assertEquals("Promo", text(inter, com.radios.radiolib.R.id.tv_titre));
        waitFor(() -> StubGestion.impressions.getOrDefault("inter", 0) == 1);
        inter.findViewById(R.id.bt_close).performClick();
        // Lets the dismiss listener run, after which the loading slot is empty.
        waitFor(() -> true);
        assertFalse(inter.isShowing());
        assertNull(a.gestionApp.myLoadingAbstract);

        host.stop();
        // Served raw, without the GRPD wrapping that start adds, so the settings body is not JSON
        // at all.
        a = host.start("not json");
        waitFor(() -> tabs().contains("PODCAST"));
        assertEntries(View.VISIBLE);
        // With unreadable settings the podcast tab and the remove-ads entries are still shown, and
        // no prompt opens.
        assertNull(dialog());

        // With REMOVE_ADS false and no podcast campaign, the remove-ads entries, the podcast tab
        // and the podcast block all disappear.
        restart(",\"REMOVE_ADS\":false,\"autopromo_popup_podcast\":null");
        waitFor(() -> a.pageParam.rl_remove_ads.getVisibility() == View.GONE);
        assertEntries(View.GONE);
        assertEquals("POPULAR FAVORIS RECENT NOUVEAUTE DISCOVER LOCAL", tabs());
        assertEquals(View.GONE, a.findViewById(R.id.rl_podcast).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void adCellsBannersAndNativeInterstitial() throws Exception {
        start(",\"LAST_VERSION_CODE\":99,\"NB_ACTIONS_INTER\":2");
        // The ad cells sit at positions 2, 11 and 20, nine apart: the update notice first, then
        // the native promotion, then the AdMob placeholder.
        waitFor(() -> a.myListViewRadio.mList.size() > 21 && a.myListViewRadio.mList.get(20).isAd());
        assertTrue(texts(cell(2)).contains("A new version is available"));
        assertTrue(texts(cell(11)).contains("Listen to our podcasts"));
        assertTrue(texts(cell(20)).contains("Placeholder ad (admob)"));
        cell(11).performClick();
        assertEquals("http://podcast.radio.example/", shadowOf(a).getNextStartedActivity().getDataString());
        waitFor(() -> StubGestion.impressions.getOrDefault("native", 0) > 0);

        ViewGroup banner = a.findViewById(R.id.main_ad_bottom);
        // In portrait the bottom banner stays hidden because the ads are in the list.
        assertEquals(View.GONE, banner.getVisibility());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.controller.configurationChange(land);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(texts(banner).contains("Placeholder ad (admob)"));
        // In landscape the ads move from the list to the bottom banner.
        assertFalse(listHasAds());
        // With its second argument true, this call hides the banner even in landscape.
        a.checkDisplayBanner(Configuration.ORIENTATION_LANDSCAPE, true);
        assertEquals(View.GONE, banner.getVisibility());
        land.orientation = Configuration.ORIENTATION_PORTRAIT;
        host.controller.configurationChange(land);
        assertEquals(View.GONE, banner.getVisibility());
        // Returning to portrait puts the ads back into the list at position 2.
        assertTrue(a.myListViewRadio.mList.get(2).isAd());

        ViewGroup inter = a.findViewById(R.id.ll_native_inter);
        // With NB_ACTIONS_INTER at 2, the first click only starts playback and the second click
        // shows the native interstitial.
        cell(0).performClick();
        waitFor(() -> a.player.isPlaying());
        assertEquals(View.GONE, inter.getVisibility());
        cell(0).performClick();
        assertEquals(View.VISIBLE, inter.getVisibility());
        assertTrue(texts(inter).contains("Placeholder ad (admob)"));
        a.onBackPressed();
        a.onBackPressed();
        // After two back presses the interstitial is hidden and its content is removed.
        assertEquals(View.GONE, inter.getVisibility());
        assertEquals(0, inter.getChildCount());
        cell(0).performClick();
        cell(0).performClick();
        assertEquals(View.VISIBLE, inter.getVisibility());
        // Clicking the interstitial's first child closes it.
        inter.getChildAt(0).performClick();
        assertEquals(View.GONE, inter.getVisibility());

        // With the Facebook network and BANNER_SOUS_LIST true, position 2 holds a Facebook cell,
        // and the banner shows in portrait alongside the list ads.
        restart(",\"NATIVE_NETWORK\":\"facebook\",\"BANNER_SOUS_LIST\":true,\"autopromo_native\":null");
        waitFor(() -> a.myListViewRadio.mList.get(2).isAd());
        assertTrue(texts(cell(2)).contains("Placeholder ad (facebook)"));
        ViewGroup banner2 = a.findViewById(R.id.main_ad_bottom);
        assertEquals(View.VISIBLE, banner2.getVisibility());
        assertTrue(texts(banner2).contains("Placeholder ad (facebook)"));
    }

    @Test
    public void removeAdsPurchaseUnpaidUntilPaidThenKeptOnRestart() throws Exception {
        // Remove-ads prompt on the first launch and podcast prompt on the second, with no rating
        // prompt and a promotion interstitial.
        String changes = ",\"NB_LAUNCH_RATING\":0,\"NB_LAUNCH_REMOVE_ADS\":1,\"NB_LAUNCH_PODCAST\":1,\"BANNER_SOUS_LIST\":true,\"autopromo_inter\":{\"link\":\"http://p.example/\",\"promo_inter\":{\"titre\":\"Promo\"}}";
        start(changes);
        waitFor(() -> dialog() != null && a.myListViewRadio.mList.get(2).isAd());
        assertEquals(a.getString(R.string.remove_all_ads), text(dialog(), R.id.tv_do_you));
        // Accepting starts the purchase, but an unpaid purchase leaves every ad and entry in
        // place.
        dialog().findViewById(R.id.ll_yes).performClick();
        waitFor(() -> true);
        assertFalse(a.myBddParam.isAdsRemoved());
        assertEquals(View.VISIBLE, a.pageParam.rl_remove_ads.getVisibility());
        assertTrue(listHasAds());

        // Completing the payment removes the ads at once: the entry, the list ads and the banner
        // content all go.
        BillingClient.payForTest(MyInApp.SKU_REMOVE_ADS);
        assertTrue(a.myBddParam.isAdsRemoved());
        assertEquals(View.GONE, a.pageParam.rl_remove_ads.getVisibility());
        assertFalse(listHasAds());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.main_ad_bottom)).getChildCount());
        // Four clicks would have reached the interstitial action count if ads were still on.
        for (int i = 0; i < 4; i++) cell(0).performClick();
        assertNull(dialog());

        restart(changes);
        waitFor(() -> a.pageParam.rl_remove_ads.getVisibility() == View.GONE && dialog() != null);
        // On the next launch the remove-ads prompt is skipped in favour of the podcast prompt, and
        // the purchase still hides every ad.
        assertEquals("Our podcasts", text(dialog(), R.id.tv_do_you));
        assertEntries(View.GONE);
        assertFalse(listHasAds());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.main_ad_bottom)).getChildCount());
    }

    @Test
    public void androidAutoListsCachedThenFreshRadiosAndPlaysTheChosenOne() throws Exception {
        start("");
        String first = a.myListViewRadio.getRadioEnCoursOuFirstRadio().getIdString();
        // The second launch starts with the radios saved by the first, so the first launch's id is
        // still known.
        restart("");
        // Robolectric's MediaController does not reach the session: its callback is called directly.
        Field f = MyPlayerServiceAbstract.class.getDeclaredField("sessionCallback");
        f.setAccessible(true);
        MediaSessionCompat.Callback auto = (MediaSessionCompat.Callback) f.get(host.service);
        auto.onPlayFromMediaId(first, null);
        // Advances the clock so that delayed playback steps run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> a.player.isPlaying() && a.myListViewRadio.getRadioEnCours().getIdString().equals(first));

        ComponentName component = new ComponentName(a, MyPlayerService.class);
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        // A bind with the MediaBrowserService intent gets the service's browser binder, which
        // differs from the player binding set up by AppHost.
        shadowOf(a.getApplication()).setComponentNameAndServiceForBindServiceForIntent(browse, component, host.service.onBind(browse));
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // A one-element array lets the connection callback reach the browser that is created after
        // it.
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(a, component, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        items.addAll(children);
                    }
                });
            }
        }, null);
        browser[0].connect();
        waitFor(() -> items.size() > 20);
        // The currently playing radio is the first browsable item.
        assertEquals(a.myListViewRadio.getRadioEnCours().getNom(), items.get(0).getDescription().getTitle());
        // An unknown media id leaves the current radio unchanged.
        auto.onPlayFromMediaId("999999", null);
        waitFor(() -> true);
        assertEquals(first, a.myListViewRadio.getRadioEnCours().getIdString());
        MediaBrowserCompat.MediaItem chosen = items.get(2);
        auto.onPlayFromMediaId(chosen.getMediaId(), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> a.myListViewRadio.getRadioEnCours().getIdString().equals(chosen.getMediaId()) && a.player.isPlaying());
        assertEquals(chosen.getDescription().getTitle(), a.pagePlayer.tv_nom_radio.getText().toString());
        // A search by exact name plays that radio.
        auto.onPlayFromSearch("Aušra Jazz", null);
        waitFor(() -> a.player.getRadio().getNom().equals("Aušra Jazz") && a.player.isPlaying());

        // with the server down, the browser still gets the cached radios
        host.server.http.createContext("/radios", ex -> {
            // The response length -1 sends the 503 status with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        List<MediaBrowserCompat.MediaItem> cached = new ArrayList<>();
        browser[0].unsubscribe(browser[0].getRoot());
        browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                cached.addAll(children);
            }
        });
        waitFor(() -> !cached.isEmpty());
        // The cached list matches the stored radios in count and order.
        assertEquals(a.myBddParam.getJsonData().RADIOS.length, cached.size());
        assertEquals(a.myBddParam.getJsonData().RADIOS[0].getNom(), cached.get(0).getDescription().getTitle());
    }

    @Test
    public void withoutCastTheButtonIsHiddenAndCastVolumeLeavesTheMusicStream() throws Exception {
        start("");
        // Robolectric has no Cast framework, so the fallback hides the button and there is no
        // session.
        assertEquals(View.GONE, a.pagePlayer.ll_bt_cast.getVisibility());
        assertFalse(a.player.myCast.isConnectedToCast());
        AudioManager audio = a.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        a.player.myCast.setVolume(20);
        // A cast volume change without a session must not touch the phone's music stream.
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
