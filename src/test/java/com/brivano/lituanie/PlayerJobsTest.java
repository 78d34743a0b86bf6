/*
 * Robolectric tests of playback: starting, stopping and toggling a radio from the list, the player
 * page and floating player, stream errors, song title lookups with their history, next and
 * previous, and the volume bar. Each test starts the app through an AppHost and drives the player
 * service, checking host.service's playing flag and the state number from mGestionRadio. Buffering
 * and blinking are reached by advancing the main looper clock by set amounts. press runs the
 * intent service by hand, because Robolectric only records started services.
 */
package com.brivano.lituanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    AppHost host = new AppHost();
    MainActivity a;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Looks only among attached rows for the one whose name matches; on a miss the error lists the
     * rows that are shown.
     */
    View cell(String nom) {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_nom_radio);
            if (tv != null && tv.getText().toString().equals(nom)) return list.getChildAt(i);
        }
        throw new AssertionError(nom + " not in " + StartExample.texts(list));
    }

    /**
     * Resource id the image's drawable was created from, so icons can be compared by resource.
     */
    int image(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String text(int include, int id) {
        TextView tv = a.findViewById(include).findViewById(id);
        return tv.getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playStopToggleCloseAndError() throws Exception {
        a = host.start(null);
        cell("Vėjas Rock").performClick();
        assertTrue(host.service.isPlaying());
        // Right after the click the state is 1 and the buffering label appears within 60 ms; 300
        // ms later the state is 0, the label is gone and the button shows pause.
        assertEquals(1, a.mGestionRadio.getEtatCourant());
        assertTrue(shown(R.id.include_page_player));
        assertEquals("Vėjas Rock", text(R.id.include_page_player, R.id.tv_nom_radio));
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertTrue(shown(R.id.tv_buffering));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, a.mGestionRadio.getEtatCourant());
        assertFalse(shown(R.id.tv_buffering));
        assertEquals(R.mipmap.pause, image(R.id.iv_bt_play_pause));
        // The player button's picture is expected to differ 500 ms later, since it alternates
        // while playing.
        int blink = image(R.id.iv_bt_player);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotEquals(blink, image(R.id.iv_bt_player));

        a.findViewById(R.id.ll_bt_home).performClick();
        assertFalse(shown(R.id.include_page_player));
        assertTrue(shown(R.id.include_floating_player));
        assertEquals("Vėjas Rock", text(R.id.include_floating_player, R.id.tv_nom_radio));
        a.findViewById(R.id.include_floating_player).performClick();
        assertTrue(shown(R.id.include_page_player));
        a.findViewById(R.id.ll_bt_home).performClick();
        // Clicking the playing radio again stops it, sets state 2 and hides the floating player.
        cell("Vėjas Rock").performClick();
        assertFalse(host.service.isPlaying());
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertFalse(shown(R.id.include_floating_player));

        cell("Aušra Jazz").performClick();
        assertTrue(host.service.isPlaying());
        a.findViewById(R.id.ll_bt_play_pause).performClick();
        assertFalse(host.service.isPlaying());
        assertEquals(R.mipmap.play, image(R.id.iv_bt_play_pause));
        a.findViewById(R.id.ll_bt_play_pause).performClick();
        assertTrue(host.service.isPlaying());
        assertEquals("Aušra Jazz", text(R.id.include_page_player, R.id.tv_nom_radio));
        // Close stops playback and hides both the player page and the floating player; 500 ms
        // later the player button rests on the "off" picture.
        a.findViewById(R.id.ll_bt_close).performClick();
        assertFalse(host.service.isPlaying());
        assertFalse(shown(R.id.include_page_player));
        assertFalse(shown(R.id.include_floating_player));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(R.mipmap.menu_note_off, image(R.id.iv_bt_player));

        // Making the stream source for radio 16 throw an IOException drives playback into state 3,
        // not playing, with the play icon shown again.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.radio.example/16"), new IOException("404"));
        cell("Vėjas Rock").performClick();
        AppHost.waitFor(() -> a.mGestionRadio.getEtatCourant() == 3);
        assertFalse(host.service.isPlaying());
        assertFalse(shown(R.id.tv_buffering));
        assertEquals(R.mipmap.play, image(R.id.iv_bt_play_pause));
    }

    @Test
    public void songTitlesLookUpAndHistory() throws Exception {
        a = host.start(null);
        // a history row whose cover is still loading, bound again to a song without cover, keeps the default picture
        ChansonITunes avec = new ChansonITunes(), sans = new ChansonITunes();
        // "A" has a cover URL and "B" none; deleting "A" while its cover is pending makes the
        // remaining row bind "B".
        avec.TITRE = "A";
        avec.IMAGE = "http://api.station-logos.example/images/cover_a.png";
        sans.TITRE = "B";
        a.myBddParam.setHistoricChanonsITunes(new ArrayList<>(List.of(avec, sans)));
        RecyclerView rv = a.findViewById(R.id.rv_histo);
        synchronized (host.server.logos) {
            a.findViewById(R.id.ll_bt_history).performClick();
            AppHost.waitFor(() -> rv.getChildCount() == 2);
            rv.getChildAt(0).findViewById(R.id.tv_supprimer).performClick();
            AppHost.waitFor(() -> rv.getChildCount() == 1);
        }
        // The sleeps and idles let the held cover load finish after the rebind; the row must still
        // show the default picture.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.defaut_bleu, shadowOf(((ImageView) rv.getChildAt(0).findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        rv.getChildAt(0).findViewById(R.id.tv_supprimer).performClick();
        a.findViewById(R.id.ll_bt_home).performClick();

        cell("Vėjas Rock").performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TextView titre = a.findViewById(R.id.include_page_player).findViewById(com.radios.radiolib.R.id.tv_titre);
        // The song title arrives from a lookup after playback starts and is shown on both the
        // player page and the floating player.
        AppHost.waitFor(() -> titre.getText().length() > 0);
        assertEquals("Saulės Laikrodis - Vasaros Naktis", titre.getText().toString());
        assertEquals(titre.getText(), text(R.id.include_floating_player, com.radios.radiolib.R.id.tv_titre));
        // Each looked-up title adds one entry to the history counter in the menu bar.
        AppHost.waitFor(() -> text(R.id.include_bar_menu, R.id.tv_history).equals("1"));
        assertTrue(shown(R.id.tv_download_song));
        // The download button opens the song's link; the next title, ending in "Live", has no
        // link, so the button hides.
        a.findViewById(R.id.tv_download_song).performClick();
        assertEquals("http://api.radio.example/song/1", shadowOf(a).getNextStartedActivity().getDataString());
        AppHost.waitFor(() -> titre.getText().toString().endsWith("Live"));
        assertFalse(shown(R.id.tv_download_song));
        AppHost.waitFor(() -> text(R.id.include_bar_menu, R.id.tv_history).equals("2"));

        a.findViewById(R.id.ll_bt_history).performClick();
        AppHost.waitFor(() -> rv.getChildCount() == 2);
        View row = rv.getChildAt(0);
        // History lists the newest song first, with the radio it played on.
        assertEquals("Vėjas Rock", ((TextView) row.findViewById(R.id.tv_radio)).getText().toString());
        assertEquals("Tolimas Kelias", ((TextView) row.findViewById(com.radios.radiolib.R.id.tv_titre)).getText().toString());
        // Without the music app installed the row opens that app's store page; once a package of
        // that name is installed, the same click opens the song's link.
        row.findViewById(R.id.tv_download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.apple.android.music", shadowOf(a).getNextStartedActivity().getDataString());
        PackageInfo music = new PackageInfo();
        music.packageName = "com.apple.android.music";
        shadowOf(a.getPackageManager()).installPackage(music);
        row.findViewById(R.id.tv_download).performClick();
        assertEquals("http://api.radio.example/song/3", shadowOf(a).getNextStartedActivity().getDataString());
        // Each deletion updates the counter, and removing the last entry shows the empty-history
        // message.
        row.findViewById(R.id.tv_supprimer).performClick();
        AppHost.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Vasaros Naktis", ((TextView) rv.getChildAt(0).findViewById(com.radios.radiolib.R.id.tv_titre)).getText().toString());
        assertEquals("1", text(R.id.include_bar_menu, R.id.tv_history));
        rv.getChildAt(0).findViewById(R.id.tv_supprimer).performClick();
        assertTrue(shown(R.id.tv_no_histo));
        assertEquals("0", text(R.id.include_bar_menu, R.id.tv_history));

        a.findViewById(R.id.ll_bt_player).performClick();
        // Pausing hides the song title on both players; resuming shows it again after the lookup.
        a.findViewById(R.id.ll_bt_play_pause).performClick();
        assertSongGone(titre);
        a.findViewById(R.id.ll_bt_play_pause).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AppHost.waitFor(() -> titre.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ll_bt_home).performClick();
        // Switching radios also hides the previous radio's title.
        cell("Aušra Jazz").performClick();
        assertSongGone(titre);
    }

    /**
     * Runs pending main-looper work first, so the hiding done after a pause or switch is visible
     * to the checks.
     */
    void assertSongGone(TextView titre) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titre.getVisibility());
        assertFalse(shown(R.id.tv_download_song));
        assertEquals(View.GONE, a.findViewById(R.id.include_floating_player).findViewById(com.radios.radiolib.R.id.tv_titre).getVisibility());
    }

    /**
     * Clears the recorded services, clicks, takes the intent the click started, and runs it
     * through MyIntentService's onHandleIntent directly, then idles so the results reach the
     * views.
     */
    void press(int id) {
        shadowOf(a).clearStartedServices();
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedService();
        Robolectric.buildService(MyIntentService.class, i).create().get().onHandleIntent(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextAndPreviousFromPlayerPage() throws Exception {
        a = host.start(null);
        // Opening the player page before any playback shows the first radio without playing it.
        a.findViewById(R.id.ll_bt_player).performClick();
        assertEquals("Vėjas Rock", text(R.id.include_page_player, R.id.tv_nom_radio));
        assertFalse(host.service.isPlaying());
        press(R.id.iv_next);
        assertTrue(host.service.isPlaying());
        assertEquals("Aušra Jazz", text(R.id.include_page_player, R.id.tv_nom_radio));
        press(R.id.iv_previous);
        assertEquals("Vėjas Rock", text(R.id.include_page_player, R.id.tv_nom_radio));
        // Previous from the first radio wraps to the last one loaded, "Ruta Talk".
        press(R.id.iv_previous);
        assertEquals("Ruta Talk", text(R.id.include_page_player, R.id.tv_nom_radio));
        assertTrue(host.service.isPlaying());

        // next from six entries before the end asks for the next page; the loading cell bound while it is pending asks for none
        RecyclerView list = a.findViewById(R.id.listView_radio);
        AppHost.waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
        // n is the request count before the steps below; pos is six entries before the end of the
        // list.
        int n = host.server.received("/radios").size(), pos = a.myListViewRadio.getCount() - 6;
        synchronized (host.server) {
            list.scrollToPosition(pos);
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(pos).itemView.performClick();
            press(R.id.iv_next);
            list.scrollToPosition(pos + 5);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(500);
        // Only page 3 is requested, and exactly one new request reaches the server.
        assertEquals(List.of("3"), host.server.received("/radios").subList(n, n + 1).stream().map(q -> q.params.get("page")).collect(Collectors.toList()));
        assertEquals(n + 1, host.server.received("/radios").size());

        // with an ad cell before the first radio, previous still wraps to the last radio
        host.stop();
        // A fresh host with NATIVE_LIST_FIRST set to 0 puts an ad cell at index 0, which the wait
        // confirms.
        a = host.start(new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json"))).replace("\"NATIVE_LIST_FIRST\": 2", "\"NATIVE_LIST_FIRST\": 0"));
        AppHost.waitFor(() -> a.myListViewRadio.mList.get(0).isAd());
        cell("Vėjas Rock").performClick();
        // reduce keeps the last non-ad entry, which is the radio previous must wrap to.
        UneRadio last = (UneRadio) a.myListViewRadio.mList.stream().filter(o -> !o.isAd()).reduce((x, y) -> y).get();
        press(R.id.iv_previous);
        assertEquals(last.getNom(), text(R.id.include_page_player, R.id.tv_nom_radio));
    }

    @Test
    public void volumeSeekBarSetsMusicVolume() throws Exception {
        a = host.start(null);
        AudioManager audio = a.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar seek = a.findViewById(R.id.seekBar_volume);
        seek.setProgress(50);
        // The volume is progress × max / 100 in integer division; with a max of 15, progress 50
        // gives 7.
        assertEquals(50 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        seek.setProgress(100);
        // The bar does not keep every value: 100 comes back as 97 with full volume and 1 as 3 with
        // volume 0, as asserted.
        assertEquals(97, seek.getProgress());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        seek.setProgress(1);
        assertEquals(3, seek.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
