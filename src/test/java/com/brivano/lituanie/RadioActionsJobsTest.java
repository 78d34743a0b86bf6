/*
 * Drives MainActivity through user actions against the stub server that AppHost starts, and checks
 * both the screen and the requests the server logged. Each test gets a new activity from setUp,
 * which serves the stub's gestion.json with its GRPD flag switched off, and tearDown stops the
 * host. The helpers row, sent and last turn RecyclerViews and the server log into values that
 * tests poll with waitFor. Responses arrive on other threads and reach the views only after the
 * main looper runs. Location services are shadowed, so every location request returns one fixed
 * position.
 */
package com.brivano.lituanie;

import static com.brivano.lituanie.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.radios.radiolib.objet.UneRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioActionsJobsTest.ShadowLocationServices.class)
public class RadioActionsJobsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own AppHost.
     */
    AppHost host = new AppHost();
    /**
     * Set by setUp; every test reads views and fields of this activity.
     */
    MainActivity a;

    // The device's last location (near Kaunas), as Play services would give it.
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            Location l = new Location("");
            l.setLatitude(54.9);
            l.setLongitude(23.9);
            // Every method called on the proxy returns a finished task holding this location,
            // whatever its name or arguments, so getLastLocation and any other call resolve at
            // once.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (p, m, args) -> Tasks.forResult(l));
        }
    }

    @Before
    public void setUp() throws IOException {
        // The file is read as text and its flag is changed before the host serves it. The replace
        // matches only the exact spacing "GRPD": true, so a file formatted differently would keep
        // the flag as it is.
        a = host.start(new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json"))).replace("\"GRPD\": true", "\"GRPD\": false"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Polls until the list has laid out a view holder for pos, idling the main looper 20 ms per
     * try so that scrolls and adapter updates are applied. Calling it after scrollToPosition is
     * what creates and binds an off-screen row, and binding a row is what the paging test depends
     * on.
     */
    View row(RecyclerView list, int pos) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * One parameter's value from each request the stub server logged for path, one entry per
     * request.
     */
    List<String> sent(String path, String key) {
        return host.server.received(path).stream().map(r -> r.params.get(key)).collect(Collectors.toList());
    }

    /**
     * Throws IndexOutOfBoundsException while no request on path has been logged yet.
     */
    String last(String path, String key) {
        List<String> l = sent(path, key);
        return l.get(l.size() - 1);
    }

    /**
     * Text of the tab at position 1; the like test checks the count at the end of it after each
     * like or unlike.
     */
    String favLabel() {
        return text(row(a.findViewById(R.id.msrv), 1), R.id.tv_libelle);
    }

    @Test
    public void localTabCityPopupPagedPickAndNearestCity() throws Exception {
        RecyclerView tabs = a.findViewById(R.id.msrv);
        // The local tab is the last entry of the tab list, so its index is size - 1; it must be
        // scrolled to before row can find it.
        int local = a.ongletOrder.rvOnglet.mList.size() - 1;
        tabs.scrollToPosition(local);
        row(tabs, local).performClick();
        View bar = a.findViewById(R.id.include_bar_ville);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Look for a city", text(bar, R.id.tv_text));
        // Opening the local tab asks for fine location before any city is known.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        waitFor(() -> "LOCAL".equals(last("/radios", "order")));

        bar.findViewById(R.id.rl_gris).performClick();
        View popup = a.findViewById(R.id.container_popup_ville);
        RecyclerView villes = popup.findViewById(R.id.rv_histo);
        // Binding row 9, the last row of page 1, asks for page 2, and the count grows from 10 to
        // 20.
        waitFor(() -> villes.getAdapter().getItemCount() == 10);
        villes.scrollToPosition(9);
        row(villes, 9);
        waitFor(() -> villes.getAdapter().getItemCount() == 20);
        // Row 19 is bound, then scrolling to rows 0 and 10 takes it off screen, then it is bound
        // again; the page list checked below shows that only one request for page 3 was sent.
        synchronized (host.server) {
            // the last row is bound again while its next page is pending: no second request
            for (int i : new int[]{19, 0, 10, 19}) {
                villes.scrollToPosition(i);
                row(villes, i);
            }
        }
        waitFor(() -> villes.getAdapter().getItemCount() == 25);
        // Page 3 holds only 5 cities, giving 25 rows. The pause gives any duplicate request time
        // to reach the server before the pages are compared.
        Thread.sleep(500);
        assertEquals(List.of("1", "2", "3"), sent("/villes", "page"));
        villes.scrollToPosition(24);
        row(villes, 24);
        // Binding the new last row still sends page 4, but that page adds no rows, so the count
        // stays at 25.
        waitFor(() -> sent("/villes", "page").size() == 4);
        assertEquals(List.of("1", "2", "3", "4"), sent("/villes", "page"));
        assertEquals(25, villes.getAdapter().getItemCount());

        ((EditText) popup.findViewById(R.id.et_text)).setText("kau");
        // Typing kau filters the list down to a single city.
        waitFor(() -> villes.getAdapter().getItemCount() == 1);
        row(villes, 0).performClick();
        assertEquals("Kaunas (44001)", text(bar, R.id.tv_text));
        // Picking Kaunas reloads the radios with id_ville 2.
        waitFor(() -> "2".equals(last("/radios", "id_ville")));

        bar.findViewById(R.id.rl_gris).performClick();
        // Closing the popup clears the chosen city, so the bar shows the prompt again.
        popup.findViewById(R.id.iv_close).performClick();
        assertEquals("Look for a city", text(bar, R.id.tv_text));

        String[] loc = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The shadow grants the permission before the callback is delivered, so any permission
        // check the app makes inside the callback passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(loc);
        a.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, loc, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(bar, R.id.tv_text).equals("Kaunas (44001)"));
        // Exactly one nearest-city request was made, and it carries the latitude from
        // ShadowLocationServices.
        assertEquals(List.of("54.9"), sent("/ville_proche", "lat"));
        waitFor(() -> "2".equals(last("/radios", "id_ville")));
    }

    @Test
    public void likeByHeartLongPressAndPlayerWithPlusOne() {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // Tapping the heart of the first row sends liked=1, shows the pink heart and makes tab 1
        // end with 1.
        row(list, 0).findViewById(R.id.iv_like).performClick();
        waitFor(() -> sent("/like", "liked").size() == 1);
        assertEquals("1", last("/like", "liked"));
        assertEquals(R.mipmap.coeur_rose, shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
        assertTrue(favLabel().endsWith(" 1"));
        // A long press on the same row undoes the like: it sends liked=0 and the tab count goes
        // back to 0.
        row(list, 0).performLongClick();
        waitFor(() -> sent("/like", "liked").size() == 2);
        assertEquals("0", last("/like", "liked"));
        assertTrue(favLabel().endsWith(" 0"));

        // The second radio's count before the like from the player; it is parsed as an integer
        // afterwards.
        String likes = text(row(list, 1), R.id.tv_nb_likes);
        row(list, 1).performClick();
        a.findViewById(R.id.include_page_player).findViewById(R.id.ll_bt_like).performClick();
        // The +1 label is checked right after the tap, without waiting for the request.
        assertEquals(View.VISIBLE, a.pagePlayer.tv_like_plus_un.getVisibility());
        waitFor(() -> sent("/like", "liked").size() == 3);
        assertEquals(String.valueOf(a.player.getRadio().ID), last("/like", "id_radio"));
        assertTrue(favLabel().endsWith(" 1"));
        // Reloading fetches the list again, so the second row must show the old count plus one,
        // taken from the server.
        a.myListViewRadio.reload();
        waitFor(() -> text(row(list, 1), R.id.tv_nb_likes).equals(String.valueOf(Integer.parseInt(likes) + 1)));
    }

    @Test
    public void failedStreamOffersSimilarRadiosAndTappedOnePlays() {
        UneRadio r = a.myListViewRadio.getRadioEnCoursOuFirstRadio();
        // Registers an IOException for this radio's stream URL, so ShadowMediaPlayer fails when
        // the app plays it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(r.URL_STREAM), new IOException("404"));
        row(a.findViewById(R.id.listView_radio), 0).performClick();
        LinearLayout similar = a.pagePlayer.ll_proposition_radio;
        // The first proposed radio is read at index 1, so at least two children must exist.
        waitFor(() -> similar.getChildCount() > 1);
        assertEquals(3, a.mGestionRadio.getEtatCourant());
        // The similar radios are requested for the radio that failed.
        assertEquals(String.valueOf(r.ID), last("/similar_radios", "id_radio"));
        assertEquals(View.VISIBLE, a.pagePlayer.ll_also.getVisibility());
        String nom = text(similar.getChildAt(1), R.id.tv_nom_radio);
        // Tapping a proposition switches the player to that radio and hides the ll_also block.
        similar.getChildAt(1).performClick();
        assertEquals(nom, a.player.getRadio().getNom());
        assertEquals(View.GONE, a.pagePlayer.ll_also.getVisibility());
        // Idling 100 ms on each poll lets the shadow player finish preparing the new stream.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return a.mGestionRadio.getEtatCourant() == 0;
        });
    }

    /**
     * Both share paths must send the app URL as EXTRA_TEXT in an ACTION_SEND intent.
     */
    void assertShare(Intent i) {
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(a.getString(R.string.url_app), i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppFromPlayerAndSettings() {
        a.findViewById(R.id.ll_bt_player).performClick();
        a.findViewById(R.id.include_page_player).findViewById(R.id.ll_bt_share).performClick();
        // From the player, the send intent is started directly.
        assertShare(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.ll_bt_param).performClick();
        a.findViewById(R.id.rl_share).performClick();
        // From the settings, the intent is wrapped in a chooser, and the settings page closes.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(View.GONE, a.findViewById(R.id.include_page_param).getVisibility());
    }

    @Test
    public void uploadLogoAsksPermissionWarnsAndSendsPickedImage() throws Exception {
        row(a.findViewById(R.id.listView_radio), 0).performClick();
        UneRadio r = a.player.getRadio();
        a.findViewById(R.id.include_page_player).findViewById(R.id.logo_radio).performClick();
        String[] st = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Tapping the logo first asks for permission to read storage.
        assertEquals(st[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        Dialog before = ShadowDialog.getLatestDialog();
        a.onRequestPermissionsResult(MainActivity.REQUEST_CODE_PERMISSION_STORAGE, st, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens no dialog: the latest dialog is still the one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(st);
        a.onRequestPermissionsResult(MainActivity.REQUEST_CODE_PERMISSION_STORAGE, st, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, a warning dialog appears, and its yes button starts the
        // picker on external images.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Warning", text(warning.getWindow().getDecorView(), R.id.tv_do_you));
        warning.findViewById(R.id.ll_yes).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // a provider that gives no row: the cursor is closed and nothing is sent
        RoboCursor vide = new RoboCursor();
        vide.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        vide.setResults(new Object[0][]);
        Uri sansLigne = Uri.parse("content://gallery.example/images/6");
        shadowOf(a.getContentResolver()).setCursor(sansLigne, vide);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(sansLigne));
        // A result whose cursor has no row ends with the cursor closed and no upload.
        assertTrue(vide.isClosed());

        File f = File.createTempFile("logo", ".png");
        // Three known bytes let the uploaded file be compared byte for byte.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        Uri uri = Uri.parse("content://gallery.example/images/7");
        RoboCursor c = new RoboCursor();
        c.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        c.setResults(new Object[][]{{f.getPath()}});
        shadowOf(a.getContentResolver()).setCursor(uri, c);
        // Counts the /radios loads made before the upload, so the reload that follows it can be
        // detected.
        int loads = host.server.received("/radios").size();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits up to 100 tries of 50 ms, about 5 seconds, for the logo to be stored under
        // ID_INTERNE; the assert below fails if it never arrives.
        for (int i = 0; i < 100 && !host.server.logos.containsKey(r.ID_INTERNE); i++) Thread.sleep(50);
        assertArrayEquals(new byte[]{1, 2, 3}, host.server.logos.get(r.ID_INTERNE));
        waitFor(() -> host.server.received("/radios").size() > loads);
        a.onRequestPermissionsResult(MainActivity.REQUEST_CODE_PERMISSION_STORAGE, st, new int[]{PackageManager.PERMISSION_GRANTED});
        // A second grant shows a new warning dialog instead of reusing the first one.
        assertNotSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addRadioFormChecksSendsAndReportsServerDown() throws Exception {
        // the lists fail on the first display and are asked again on the next one
        boolean[] asked = {false};
        // For the first display, /needs_page_ajout answers 503 with no body (length -1).
        host.server.http.createContext("/needs_page_ajout", ex -> {
            asked[0] = true;
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        a.findViewById(R.id.ll_bt_param).performClick();
        a.findViewById(R.id.rl_ajout).performClick();
        waitFor(() -> asked[0]);
        // The pause and the looper idle let the failed response reach the UI before the context is
        // removed, so the next display no longer gets the 503.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        host.server.http.removeContext("/needs_page_ajout");
        // Going back closes the add page, so the next tap displays it again and requests the lists
        // again.
        a.onBackPressed();
        a.findViewById(R.id.rl_ajout).performClick();
        View page = a.findViewById(R.id.include_page_ajout);
        Spinner pays = page.findViewById(R.id.spinner_pays), cats = page.findViewById(R.id.spinner_categories);
        waitFor(() -> pays.getAdapter() != null && cats.getAdapter() != null);
        assertEquals(host.server.categories.get(2), cats.getAdapter().getItem(2));
        EditText nom = page.findViewById(R.id.et_nom_radio), flux = page.findViewById(R.id.et_url_flux);
        flux.setText("ftp://radio");
        page.findViewById(R.id.bt_ajouter).performClick();
        int rouge = ContextCompat.getColor(a, R.color.inputRouge);
        // With the name empty and an ftp URL, both fields are rejected and turned inputRouge.
        assertEquals(rouge, nom.getCurrentTextColor());
        assertEquals(rouge, flux.getCurrentTextColor());

        nom.setText("Radio Test");
        flux.setText("http://stream.test.example/live");
        // Country index 1 and category index 2 are submitted as LT and 2.
        pays.setSelection(1);
        cats.setSelection(2);
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        page.findViewById(R.id.bt_ajouter).performClick();
        waitFor(() -> a.getString(R.string.demande_envoye).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.server.submitted.size());
        Map<String, String> sub = host.server.submitted.get(0);
        assertEquals(List.of("Radio Test", "LT", "2"), List.of(sub.get("nom"), sub.get("code_pays"), sub.get("id_categorie")));

        // The test expects this property to make the next submit fail, so the app reports
        // erreur_ajout.
        System.setProperty("http.proxyPort", "1");
        page.findViewById(R.id.bt_ajouter).performClick();
        waitFor(() -> a.getString(R.string.erreur_ajout).equals(ShadowToast.getTextOfLatestToast()));
    }
}
