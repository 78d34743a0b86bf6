/*
 * Robolectric tests of the main radio list. They cover the cached list shown at start and then
 * replaced by the server's page, paging through the loading cell until an empty page, the saved
 * search text, the category filter, and the tab bar with the favourites sort. Each test starts the
 * app through an AppHost, then reads either the attached rows or the adapter's model list. It also
 * checks the query parameters the stub server recorded for "/radios". Loads finish off the main
 * thread, so most checks first wait with AppHost.waitFor, usually until the swipe spinner stops,
 * and tearDown stops the host after every test.
 */
package com.brivano.lituanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.UneRadio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubserver.StubServer.Req;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own host and stub server;
     * a is set by each test from host.start and replaced by restart.
     */
    AppHost host = new AppHost();
    MainActivity a;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Only children the RecyclerView has laid out are read, so rows scrolled off screen are
     * missing. Cells without the given id, such as ad or loading cells, return null and are
     * skipped.
     */
    List<String> texts(int list, int id) {
        RecyclerView l = a.findViewById(list);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView t = l.getChildAt(i).findViewById(id);
            if (t != null) r.add(t.getText().toString());
        }
        return r;
    }

    List<String> rows() {
        return texts(R.id.listView_radio, R.id.tv_nom_radio);
    }

    /**
     * Reads the adapter's model list instead of the views, so it includes items off screen and
     * leaves out anything that is not a UneRadio, such as ads and loading cells.
     */
    List<String> names() {
        return a.myListViewRadio.mList.stream().filter(o -> o instanceof UneRadio).map(o -> ((UneRadio) o).getNom()).collect(Collectors.toList());
    }

    /**
     * Parameters of the most recent "/radios" request; it throws if the server has received none
     * yet.
     */
    Map<String, String> last() {
        List<Req> l = host.server.received("/radios");
        return l.get(l.size() - 1).params;
    }

    /**
     * Page parameters of the requests from index from onward, so taking the request count before
     * an action and passing it here yields only the pages that action asked for.
     */
    List<String> pages(int from) {
        List<Req> r = host.server.received("/radios");
        return r.subList(from, r.size()).stream().map(q -> q.params.get("page")).collect(Collectors.toList());
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The swipe layout's refreshing flag is the signal that a list load has ended, successfully or
     * not.
     */
    void loaded() {
        AppHost.waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
    }

    /**
     * Destroys the running activity and builds a fresh one, so anything the next assertions find
     * has to come from what the app stored; idling the main looper runs the work the new activity
     * posted during setup.
     */
    void restart() {
        host.controller.pause().stop().destroy();
        host.controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = host.controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * true makes path answer 503 with no body (length -1); false removes that context again, and
     * the following steps expect normal replies after that.
     */
    void down(String path, boolean down) {
        if (!down) host.server.http.removeContext(path);
        else host.server.http.createContext(path, ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
    }

    /**
     * Finds the tab's index by its order key and throws if none matches. The bar is scrolled there
     * first because findViewHolderForAdapterPosition returns null for a position that has no bound
     * view.
     */
    View tab(String order) {
        RecyclerView msrv = a.findViewById(R.id.msrv);
        int i = 0;
        while (!a.ongletOrder.rvOnglet.mList.get(i).getOrder().equals(order)) i++;
        msrv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return msrv.findViewHolderForAdapterPosition(i).itemView;
    }

    void click(String order) {
        tab(order).performClick();
        loaded();
    }

    @Test
    public void startShowsCachedListThenServerPage() throws Exception {
        // null keeps the stub's default parameters; other tests pass an edited gestion.json
        // instead.
        a = host.start(null);
        assertEquals(List.of("Vėjas Rock", "Aušra Jazz"), rows());
        assertEquals(List.of("192 kbps - Folk", "96 kbps - News, Hits"), texts(R.id.listView_radio, R.id.tv_categorie));
        assertEquals(List.of("490", "486"), texts(R.id.listView_radio, R.id.tv_nb_likes));
        ImageView logo = ((RecyclerView) a.findViewById(R.id.listView_radio)).getChildAt(1).findViewById(R.id.logo_radio);
        // The second row's logo starts as the default picture and is expected to be replaced once
        // its image arrives.
        AppHost.waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.defaut_bleu);
        assertFalse(shown(R.id.tv_no_radios));

        // Renaming a server radio makes the server's page differ from the cached list, so the test
        // can tell the two sources apart.
        host.server.radios.get(16).nom = "Vėjas FM";
        // The checks inside this block expect the cached list with no first-load spinner, and the
        // wait after it expects the server's new name; holding the server's monitor is what keeps
        // the two moments apart.
        synchronized (host.server) {
            restart();
            assertEquals(List.of("Vėjas Rock", "Aušra Jazz"), rows());
            assertFalse(shown(R.id.progressBar_first_load));
        }
        AppHost.waitFor(() -> rows().get(0).equals("Vėjas FM"));

        // An empty JsonData clears the cached list, so the next start has nothing to show and
        // displays the first-load progress bar until the server answers.
        a.myBddParam.setListeRadio(new JsonData());
        synchronized (host.server) {
            restart();
            assertEquals(List.of(), rows());
            assertTrue(shown(R.id.progressBar_first_load));
        }
        AppHost.waitFor(() -> !shown(R.id.progressBar_first_load));
        assertEquals(List.of("Vėjas FM", "Aušra Jazz"), rows());

        // The favourites and recent tabs are empty here, and each shows its own message; switching
        // back to POPULAR hides it.
        click("FAVORIS");
        AppHost.waitFor(() -> shown(R.id.tv_no_radios) && text(R.id.tv_no_radios).equals(a.getString(R.string.no_radios_favoris)));
        click("RECENT");
        AppHost.waitFor(() -> text(R.id.tv_no_radios).equals(a.getString(R.string.no_radios_recentes)));
        click("POPULAR");
        AppHost.waitFor(() -> !shown(R.id.tv_no_radios));
    }

    @Test
    public void pagingUntilEmptyPageAndRefresh() throws Exception {
        a = host.start(null);
        loaded();
        // With "/radios" failing, the pull to refresh below must end in an error state.
        down("/radios", true);
        SwipeRefreshLayout s = a.findViewById(R.id.swipe);
        // The swipe layout has no public getter for its listener, so reflection reads the private
        // field and calls it as a pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(s)).onRefresh();
        AppHost.waitFor(() -> shown(R.id.iv_refresh));
        // The failure shows the refresh icon and a toast that carries the HTTP status.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("503"));

        down("/radios", false);
        // Counting the requests before the retry lets pages(n) report only the pages asked for
        // from here on.
        int n = host.server.received("/radios").size();
        a.findViewById(R.id.iv_refresh).performClick();
        loaded();
        assertFalse(shown(R.id.iv_refresh));
        RecyclerView l = a.findViewById(R.id.listView_radio);
        synchronized (host.server) {
            // the loading cell bound again while its page is pending asks for that page once
            int end = l.getAdapter().getItemCount() - 1;
            // Scrolling to the end, away and back binds the loading cell twice while page 2 is
            // pending; the check below expects a single request for it.
            for (int i : new int[]{end, 0, 10, end}) {
                l.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
            }
        }
        // 40 radios means pages 1 and 2 of 20 each have arrived.
        AppHost.waitFor(() -> names().size() == 40 && !s.isRefreshing());
        // The pause gives a duplicate request time to reach the server before the page list is
        // checked.
        Thread.sleep(500);
        assertEquals(List.of("1", "2"), pages(n));
        // Each poll scrolls to the end again, because a page is requested only when the loading
        // cell is bound; 45 means page 3 held 5 radios.
        AppHost.waitFor(() -> {
            l.scrollToPosition(l.getAdapter().getItemCount() - 1);
            return names().size() == 45 && !s.isRefreshing();
        });
        // Page 4 is expected to be empty, and after it the last model item is a radio, so no
        // loading cell is left to ask for a fifth page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        l.scrollToPosition(l.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.waitFor(() -> a.myListViewRadio.mList.get(a.myListViewRadio.mList.size() - 1) instanceof UneRadio);
        assertEquals(List.of("1", "2", "3", "4"), pages(n));
        // All 45 names are distinct, so no page was appended twice.
        assertEquals(45, names().stream().distinct().count());
        assertEquals("Vilnius Radio", rows().get(rows().size() - 1));
    }

    @Test
    public void searchTextSavedAndCleared() throws Exception {
        a = host.start(null);
        ((EditText) a.findViewById(R.id.et_search)).setText("rock");
        loaded();
        // Seven radios match "rock", which fits in one page, so one load gives the whole result.
        List<String> rock = List.of("Vėjas Rock", "Vilnius Rock", "Aušra Rock", "Nemunas Rock", "Amber Rock", "Kaunas Rock", "Kopa Rock");
        assertEquals(rock, names());
        assertEquals("rock", last().get("search"));
        assertTrue(shown(R.id.iv_effacer));

        // After the restart the search field is refilled with the stored text and the same search
        // is sent again.
        restart();
        loaded();
        assertEquals("rock", text(R.id.et_search));
        assertEquals(rock, names());
        assertEquals("rock", last().get("search"));

        a.findViewById(R.id.iv_effacer).performClick();
        // Clearing returns to the unfiltered first page of 20 and sends an empty search parameter;
        // the stored search text is emptied too, so a later start does not restore it.
        AppHost.waitFor(() -> names().size() == 20);
        assertEquals("", text(R.id.et_search));
        assertEquals("", last().get("search"));
        assertFalse(shown(R.id.iv_effacer));
        assertEquals("", a.myBddParam.getSearchText());

        ((EditText) a.findViewById(R.id.et_search)).setText("zzz");
        // An empty result for "zzz" shows no "no radios" message; in these tests that message
        // appears only on the favourites and recent tabs.
        AppHost.waitFor(() -> names().isEmpty() && !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
        assertFalse(shown(R.id.tv_no_radios));
    }

    @Test
    public void categoryFilter() throws Exception {
        a = host.start(null);
        down("/categories", true);
        // A touch on the search field shows the category bar, with "All" selected.
        a.findViewById(R.id.et_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shown(R.id.include_bar_categorie));
        assertEquals("All", text(R.id.tv_cat_selected));
        a.findViewById(R.id.include_bar_categorie).performClick();
        assertTrue(shown(R.id.include_page_categorie));
        // With "/categories" failing, the page ends its spinner and shows an empty list.
        AppHost.waitFor(() -> !shown(R.id.pb_cat));
        assertEquals(List.of(), texts(R.id.rv_categorie, R.id.tv_libelle));

        down("/categories", false);
        // OK closes the page; opening it again fetches the categories anew, now from the working
        // server.
        a.findViewById(R.id.tv_ok).performClick();
        assertFalse(shown(R.id.include_page_categorie));
        a.findViewById(R.id.include_bar_categorie).performClick();
        RecyclerView rv = a.findViewById(R.id.rv_categorie);
        // The adapter holds 11 categories while only the six listed rows are laid out as children,
        // so texts returns those six.
        AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(List.of("All", "Pop", "Rock", "News", "Jazz", "Classical"), texts(R.id.rv_categorie, R.id.tv_libelle));
        assertEquals("LT", host.server.received("/categories").get(0).params.get("code_pays"));
        // The fifth row is "Jazz", and choosing it closes the page and sends id_categorie 4 with
        // the next list request.
        rv.getChildAt(4).performClick();
        loaded();
        assertFalse(shown(R.id.include_page_categorie));
        assertEquals("Jazz", text(R.id.tv_cat_selected));
        assertEquals("4", last().get("id_categorie"));
        assertEquals(List.of("Gintaras Radio", "Kaunas Talk", "Miškas Hitai", "Pajūris FM", "Dangus Live", "Vilnius Radio"), names());

        // Clearing also resets the category to "All" (id 0) and hides the category bar.
        a.findViewById(R.id.iv_effacer).performClick();
        AppHost.waitFor(() -> names().size() == 20);
        assertEquals("0", last().get("id_categorie"));
        assertFalse(shown(R.id.include_bar_categorie));
        assertEquals("All", text(R.id.tv_cat_selected));
    }

    @Test
    public void tabsWithFavouritesSortKept() throws Exception {
        a = host.start(null);
        // Likes are stored per device identifier, so the stub's likes map is keyed by the id the
        // app reports; the inner map has radio indexes as keys.
        String device = a.myBddParam.getIdentifiant(a);
        Map<Integer, Long> liked = new LinkedHashMap<>();
        liked.put(16, 1L);
        liked.put(2, 2L);
        liked.put(26, 3L);
        host.server.likes.put(device, liked);
        ((RecyclerView) a.findViewById(R.id.listView_radio)).getChildAt(1).performClick();
        AppHost.waitFor(() -> host.server.received("/add_play").size() == 1);

        click("RECENT");
        assertEquals(List.of("Aušra Jazz"), names());
        click("NOUVEAUTE");
        assertEquals(List.of("Ruta Live", "Jūra Talk", "Gintaras FM"), names().subList(0, 3));
        click("DISCOVER");
        assertEquals(List.of("Vilnius Radio", "Dangus Talk", "Saulė Radijas"), names().subList(0, 3));
        // The sort bar is hidden on the discover tab and shown only on favourites.
        assertFalse(shown(R.id.ll_sort_by));

        click("FAVORIS");
        // The favourites tab label carries the count of liked radios, 3 here.
        assertEquals("Favourites 3", ((TextView) tab("FAVORIS").findViewById(R.id.tv_libelle)).getText().toString());
        assertEquals(List.of("Aušra Jazz", "Amber Rock", "Vėjas Rock"), names());
        assertTrue(shown(R.id.ll_sort_by));
        // The first click gives the order Vėjas, Aušra, Amber, and toggling the direction then
        // gives Amber, Aušra, Vėjas, the "Name" and "ascending" labels checked after the restart.
        a.findViewById(R.id.tv_sort_by).performClick();
        loaded();
        assertEquals(List.of("Vėjas Rock", "Aušra Jazz", "Amber Rock"), names());
        a.findViewById(R.id.tv_order_by).performClick();
        loaded();
        assertEquals(List.of("Amber Rock", "Aušra Jazz", "Vėjas Rock"), names());

        click("LOCAL");
        // The local tab shows the city bar and sends order LOCAL.
        assertTrue(shown(R.id.include_bar_ville));
        assertEquals(List.of("Amber Talk", "Dangus Radio", "Jūra Radijas"), names().subList(0, 3));
        assertEquals("LOCAL", last().get("order"));

        // After the restart the list request uses order FAVORIS, the favourites tab shows its
        // arrow, and the name-ascending sort is still applied.
        restart();
        loaded();
        assertEquals("FAVORIS", last().get("order"));
        assertEquals(View.VISIBLE, tab("FAVORIS").findViewById(R.id.iv_fleche).getVisibility());
        assertEquals(List.of("Amber Rock", "Aušra Jazz", "Vėjas Rock"), names());
        assertEquals("Name", text(R.id.tv_sort_by));
        assertEquals("ascending", text(R.id.tv_order_by));
    }
}
