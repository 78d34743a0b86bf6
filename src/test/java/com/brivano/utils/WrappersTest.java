package com.brivano.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.*;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperCallUrl;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest {

    StubServer server;
    WsApi api;
    List<String> evenements = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        api = new WsApi(RuntimeEnvironment.getApplication(), "radio", "device-a");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    static <T> T attendre(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    JsonData radios(int page, String search, int cat, String order, String ville, String sortBy, String orderBy) throws Exception {
        AtomicReference<JsonData> res = new AtomicReference<>();
        new WrapperRadios(api, "radio", "LT", loading(), new WrapperRadios.OnEventDataReceived() {
            public void onError(String message) { evenements.add("error"); }
            public void onGetData(JsonData jsonData, boolean first) { evenements.add("data " + first); res.set(jsonData); }
        }).execute(page, search, cat, order, ville, sortBy, orderBy);
        return attendre(res);
    }

    MyWrapper.MyOnEventLoading loading() {
        return new MyWrapper.MyOnEventLoading() {
            public void startLoading() { evenements.add("start"); }
            public void endLoading() { evenements.add("end"); }
        };
    }

    static UneRadio[] filtre(JsonData d) {
        assertTrue(d.RADIOS.length > 0 && d.RADIOS.length < 45);
        return d.RADIOS;
    }

    static List<Integer> ids(JsonData d) {
        List<Integer> l = new ArrayList<>();
        for (UneRadio r : d.RADIOS) l.add(r.ID);
        return l;
    }

    @Test
    public void pagesFiltersAndOrders() throws Exception {
        List<Integer> all = ids(radios(-1, "", 0, "POPULAR", "", "", ""));
        assertEquals(45, all.size());
        List<Integer> paged = new ArrayList<>();
        for (int p = 1; p <= 4; p++) paged.addAll(ids(radios(p, "", 0, "POPULAR", "", "", "")));
        assertEquals(all, paged);
        assertEquals(Arrays.asList("start", "end", "data false", "start", "end", "data true"), evenements.subList(0, 6));
        UneRadio[] pop = radios(-1, "", 0, "POPULAR", "", "", "").RADIOS;
        for (int i = 1; i < pop.length; i++) assertTrue(pop[i - 1].LIKES >= pop[i].LIKES);
        UneRadio[] disc = radios(-1, "", 0, "DISCOVER", "", "", "").RADIOS;
        for (int i = 1; i < disc.length; i++) assertTrue(disc[i - 1].LIKES <= disc[i].LIKES);
        List<Integer> nouveau = ids(radios(-1, "", 0, "NOUVEAUTE", "", "", ""));
        for (int i = 1; i < nouveau.size(); i++)
            assertTrue(server.radios.get(nouveau.get(i - 1)).date.compareTo(server.radios.get(nouveau.get(i)).date) >= 0);

        for (UneRadio r : filtre(radios(1, "BALTIC", 0, "POPULAR", "", "", ""))) assertTrue(r.NOM.contains("Baltic"));
        for (UneRadio r : filtre(radios(-1, "", 4, "POPULAR", "", "", ""))) assertTrue(server.radios.get(r.ID).cats.contains(4));
        for (UneRadio r : filtre(radios(-1, "", 0, "LOCAL", "5", "", ""))) assertEquals(5, server.radios.get(r.ID).ville);
    }

    void like(UneRadio r, boolean liked) throws Exception {
        int n = server.received("/like").size();
        new WrapperLike(api).execute(r, liked);
        for (int i = 0; i < 500 && server.received("/like").size() == n; i++) Thread.sleep(5);
    }

    @Test
    public void likesMakeFavouritesAndPlaysMakeRecent() throws Exception {
        UneRadio[] pop = radios(-1, "", 0, "POPULAR", "", "", "").RADIOS;
        for (int i : new int[]{5, 2, 9}) like(pop[i], true);
        JsonData fav = radios(1, "", 0, "FAVORIS", "", "SORT_BY_DATE", "asc");
        assertEquals(Arrays.asList(pop[5].ID, pop[2].ID, pop[9].ID), ids(fav));
        assertEquals(3, fav.NB_RADIOS_LIKED);
        assertTrue(fav.RADIOS[0].LIKED);
        assertEquals(pop[5].LIKES + 1, fav.RADIOS[0].LIKES);
        assertEquals(Arrays.asList(pop[9].ID, pop[2].ID, pop[5].ID), ids(radios(1, "", 0, "FAVORIS", "", "SORT_BY_DATE", "desc")));
        UneRadio[] parNom = radios(1, "", 0, "FAVORIS", "", "SORT_BY_NAME", "desc").RADIOS;
        assertTrue(parNom[0].NOM.compareTo(parNom[1].NOM) > 0 && parNom[1].NOM.compareTo(parNom[2].NOM) > 0);
        like(pop[2], false);
        assertEquals(2, radios(1, "", 0, "FAVORIS", "", "SORT_BY_NAME", "asc").NB_RADIOS_LIKED);
        assertEquals(0, radios(1, "", 0, "RECENT", "", "", "").RADIOS.length);
        api.addPlay(pop[3]);
        api.addPlay(pop[8]);
        assertEquals(Arrays.asList(pop[8].ID, pop[3].ID), ids(radios(1, "", 0, "RECENT", "", "", "")));
    }

    @Test
    public void similarFormSubmitAndUpload() throws Exception {
        UneRadio ref = radios(1, "", 0, "POPULAR", "", "", "").RADIOS[0];
        AtomicReference<JsonData> sim = new AtomicReference<>();
        WrapperSimilarRadios ws = new WrapperSimilarRadios(api, "radio");
        ws.setOnEventListenerCall(new WrapperSimilarRadios.OnEventDataReceived() {
            public void OnGetData(JsonData jSon) { sim.set(jSon); }
            public void OnError(String erreur) { }
        });
        ws.execute(ref);
        UneRadio[] similaires = attendre(sim).RADIOS;
        assertTrue(similaires.length > 0);
        for (UneRadio r : similaires) {
            assertNotEquals(ref.ID, r.ID);
            assertFalse(Collections.disjoint(server.radios.get(r.ID).cats, server.radios.get(ref.ID).cats));
        }

        AtomicReference<JsonDataNeedsPageAjoutRadio> form = new AtomicReference<>();
        WrapperNeedsPageAjout wn = new WrapperNeedsPageAjout(api);
        wn.setOnEvent(new WrapperNeedsPageAjout.OnEventDataReceived() {
            public void OnGetData(JsonDataNeedsPageAjoutRadio d) { form.set(d); }
            public void OnError(String error) { }
        });
        wn.execute();
        assertEquals("4", attendre(form).getIdCategorieFromLibelle("Jazz"));
        assertEquals("LV", form.get().getCodePaysFromLibelle("Latvija"));

        AtomicReference<String> sub = new AtomicReference<>();
        WrapperSubmitRadio wsr = new WrapperSubmitRadio(api);
        wsr.setOnEvent(new WrapperSubmitRadio.OnEventDataReceived() {
            public void OnSuccess() { sub.set("ok"); }
            public void OnError(String error) { sub.set("error"); }
        });
        wsr.execute("Nauja FM", "http://nauja.example", "http://nauja.example/live", "", "LT", "4");
        assertEquals("ok", attendre(sub));
        assertEquals("Nauja FM", server.submitted.get(0).get("nom"));
        assertEquals("device-a", server.submitted.get(0).get("id_device"));
        sub.set(null);
        wsr.execute("", "", "", "", "LT", "4");
        assertEquals("error", attendre(sub));
        assertEquals(1, server.submitted.size());

        File f = File.createTempFile("logo", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        WsApi.uploadFile(f.getPath(), "12", RuntimeEnvironment.getApplication(), "device-a");
        assertArrayEquals(new byte[]{1, 2, 3}, server.logos.get("12"));
    }

    @Test
    public void errorWhenServerDown() throws Exception {
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        AtomicReference<String> err = new AtomicReference<>();
        new WrapperRadios(api, "radio", "LT", loading(), new WrapperRadios.OnEventDataReceived() {
            public void onError(String message) { err.set(message); }
            public void onGetData(JsonData jsonData, boolean first) { fail(); }
        }).execute(1, "", 0, "POPULAR", "", "", "");
        attendre(err);
        assertEquals(Arrays.asList("start", "end"), evenements);
        server = StubServer.start();
    }

    @Test
    public void categoriesCountriesAndCities() throws Exception {
        AtomicReference<Categories> cats = new AtomicReference<>();
        WrapperCategorie wc = new WrapperCategorie(api);
        wc.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            public void OnGetData(Categories mRes) { cats.set(mRes); }
            public void OnError(String mError) { }
        });
        wc.execute("LT");
        assertEquals(10, attendre(cats).CATEGORIES.length);
        AtomicReference<TabPays> pays = new AtomicReference<>();
        WrapperPays wp = new WrapperPays(api);
        wp.setOnEvent(new WrapperPays.OnEventDataReceived() {
            public void OnGetData(TabPays tabPays) { pays.set(tabPays); }
            public void OnError(String erreur) { }
        });
        wp.execute();
        assertEquals("LT", attendre(pays).PAYS[0].CODE);

        List<String> noms = new ArrayList<>();
        List<Boolean> clears = new ArrayList<>();
        AtomicReference<TabVille> page = new AtomicReference<>();
        WrapperVilleSearch ws = new WrapperVilleSearch(api, "LT", null, new WrapperVilleSearch.OnEvent() {
            public void onGetData(TabVille mRes, boolean clear) {
                for (Ville v : mRes.VILLES) noms.add(v.NOM);
                clears.add(clear);
                page.set(mRes);
            }
            public void onError(String mError) { }
        });
        for (int p = 1; p <= 4; p++) {
            page.set(null);
            ws.execute("", p);
            attendre(page);
        }
        assertEquals(25, noms.size());
        assertEquals(25, noms.stream().distinct().count());
        assertEquals(List.of(true, false, false, false), clears);
        noms.clear();
        page.set(null);
        ws.execute("KAUN", 1);
        attendre(page);
        assertEquals(List.of("Kaunas"), noms);

        AtomicReference<Object> proche = new AtomicReference<>();
        WrapperVilleNearest.OnEventDataReceived ecoute = new WrapperVilleNearest.OnEventDataReceived() {
            public void OnGetData(Ville villeSelected) { proche.set(villeSelected == null ? "none" : villeSelected); }
            public void OnError(String error) { }
        };
        WrapperVilleNearest wn = new WrapperVilleNearest(api, "LT");
        wn.setOnEvent(ecoute);
        wn.execute("54.90", "23.95");
        assertEquals("Kaunas", ((Ville) attendre(proche)).NOM);
        proche.set(null);
        wn = new WrapperVilleNearest(api, "PL");
        wn.setOnEvent(ecoute);
        wn.execute("54.90", "23.95");
        assertEquals("none", attendre(proche));
    }

    @Test
    public void songLookupPolicyAndImpression() throws Exception {
        AtomicReference<ChansonITunes> der = new AtomicReference<>();
        WrapperITunes wi = new WrapperITunes(api, "LT");
        wi.setOnEvent(new WrapperITunes.OnEventDataReceived() {
            public void OnGetData(ChansonITunes result) { der.set(result); }
            public void OnError(String error) { }
        });
        wi.execute("Ruta Radio", "Nemuno Vaikai - Upės Daina");
        ChansonITunes c = attendre(der);
        assertTrue(c.FOUND);
        assertEquals("Nemuno Vaikai", c.ARTISTE);
        assertEquals("Nemuno Vaikai - Upės Daina", c.titreCourant);
        der.set(null);
        wi.execute("Ruta Radio", "Ruta Radio - Live");
        assertFalse(attendre(der).FOUND);

        AtomicReference<String> html = new AtomicReference<>();
        WrapperGetPolicy wg = new WrapperGetPolicy(api);
        wg.setOnEvent(html::set);
        wg.execute("http://api.radio.example/privacy_policy.html");
        assertTrue(attendre(html).contains("Privacy policy"));

        new WrapperCallUrl(api).execute("http://api.radio.example/impression?c=1");
        for (int i = 0; i < 500 && server.received("/impression").isEmpty(); i++) Thread.sleep(5);
        assertEquals("1", server.received("/impression").get(0).params.get("c"));
    }
}
