/*
 * Robolectric tests of the pages around the radio list: the sleep timer, the alarm with its repeat
 * days and boot rescheduling, the settings page, the keyboard layout and the back key. Helpers
 * click views inside included layouts and then run the main looper, so the work those clicks post
 * is finished before the next check. bar() joins the timer and alarm labels of the timer bar,
 * giving one string to compare. Time-based behaviour is driven by advancing Robolectric's main
 * looper clock instead of waiting.
 */
package com.brivano.lituanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.MyBootCompletedReceiver;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.view.bar.BarMenu.Page;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

    AppHost host = new AppHost();
    MainActivity a;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Advancing the main looper's clock runs every delayed task due in that span, which is how the
     * countdown and the timer's end are reached.
     */
    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    View v(int include, int id) {
        return a.findViewById(include).findViewById(id);
    }

    void click(int include, int id) {
        v(include, id).performClick();
        idle(0);
    }

    String text(int include, int id) {
        return ((TextView) v(include, id)).getText().toString();
    }

    int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    String bar() {
        return a.pageTimerAlarm.barTimerAlarm.tv_timer.getText() + "/" + a.pageTimerAlarm.barTimerAlarm.tv_alarm.getText();
    }

    /**
     * Opens the timer page from the menu, picks a minute index, confirms, and expects the list
     * page back with the timer page closed.
     */
    void timer(int minuteIndex) {
        click(R.id.include_bar_menu, R.id.ll_bt_timer);
        assertTrue(a.pageTimerAlarm.pageTimer.isDisplayed());
        ((MyHorizontalPicker) v(R.id.include_page_timer, R.id.spinner_minute)).setSelectedItem(minuteIndex);
        click(R.id.include_page_timer, R.id.iv_ok);
        assertEquals(Page.LIST_RADIO, a.barMenu.getPageActive());
        assertFalse(a.pageTimerAlarm.isDisplayed());
    }

    void play() {
        idle(1);
        ((RecyclerView) a.findViewById(R.id.listView_radio)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1);
        assertTrue(host.service.isPlaying());
    }

    @Test
    public void sleepTimerCountsDownInBarStopsPlaybackAndResets() throws Exception {
        a = host.start(null);
        play();
        // Index 0 with the hour picker untouched sets no timer.
        timer(0);
        assertFalse(host.service.isTimerActivated());
        ((MyHorizontalPicker) v(R.id.include_page_timer, R.id.spinner_heure)).setSelectedItem(2);
        // Hour index 2 with minute index 3 reads 02:15:00, so minute indexes step by 5 minutes (3
        // × 5 = 15).
        timer(3);
        assertTrue(host.service.isTimerActivated());
        assertEquals(View.VISIBLE, vis(R.id.v_puce_timer));
        assertEquals("02:15:00/OFF", bar());
        // Advancing 60 seconds takes one minute off the bar's countdown.
        idle(60);
        assertEquals("02:14:00/OFF", bar());

        click(R.id.include_bar_menu, R.id.ll_bt_timer);
        assertEquals("Cancel", text(R.id.include_page_timer, R.id.iv_close));
        // On a running timer the close button reads "Cancel"; pressing it stops the timer without
        // stopping playback and relabels the button "RESET".
        click(R.id.include_page_timer, R.id.iv_close);
        assertFalse(host.service.isTimerActivated());
        assertEquals("RESET", text(R.id.include_page_timer, R.id.iv_close));
        assertEquals("OFF/OFF", bar());
        assertEquals(View.INVISIBLE, vis(R.id.v_puce_timer));
        assertTrue(host.service.isPlaying());

        // The 300 seconds idled equal index 1 at 5-minute steps, and playback is expected to stop
        // when the timer runs out, leaving the bar at "OFF/OFF".
        timer(1);
        idle(300);
        assertFalse(host.service.isPlaying());
        assertEquals("OFF/OFF", bar());
    }

    /**
     * Opens the repeat dialog and toggles today and the day three later, wrapping through % 7, so
     * today 5 also toggles day 1; a second call toggles the same two days back off.
     */
    void toggleDays(int today) {
        v(R.id.include_elt_alarm_repeat, R.id.tv_value).performClick();
        idle(1);
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lv.performItemClick(null, today, 0);
        lv.performItemClick(null, (today + 3) % 7, 0);
    }

    /**
     * Stops the service and clears the record of started services, fires the next scheduled alarm,
     * then passes the intent the alarm started to onStartCommand by hand, because Robolectric only
     * records started services; it returns the name of the radio then playing.
     */
    String fire(ShadowAlarmManager alarms) {
        host.service.halt();
        shadowOf(a.getApplication()).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(0);
        host.service.onStartCommand(shadowOf(a.getApplication()).getNextStartedService(), 0, 1);
        idle(1);
        assertTrue(host.service.isPlaying());
        return a.myListViewRadio.getRadioEnCours().getNom();
    }

    @Test
    public void alarmSetOnPageFiresPlaysRepeatsOrSwitchesOffAndBootSetsItAgain() throws Exception {
        a = host.start(null);
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        // Waits for the dialog the app opens at start, so later dialog lookups find this test's
        // dialogs.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(R.id.include_bar_menu, R.id.ll_bt_timer);
        click(R.id.include_bar_timer_alarm, R.id.ll_alarm);
        assertTrue(a.pageTimerAlarm.pageAlarm.isDisplayed());
        click(R.id.include_page_alarm, R.id.tv_enabled_alarm);
        // Enabling with no radio chosen marks the radio field red and schedules nothing.
        assertEquals(R.drawable.my_shadow_rounded_red, shadowOf(v(R.id.include_elt_alarm_radio, R.id.ll_value).getBackground()).getCreatedFromResId());
        assertNull(alarms.peekNextScheduledAlarm());

        click(R.id.include_elt_alarm_time, R.id.tv_value);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(7, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07h30", text(R.id.include_elt_alarm_time, R.id.tv_value));
        click(R.id.include_elt_alarm_radio, R.id.tv_value);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choix).clickOnItem(1);
        String nom = shadowOf(choix).getItems()[1].toString();
        assertEquals(nom, text(R.id.include_elt_alarm_radio, R.id.tv_value));
        // Calendar numbers Sunday as 1 through Saturday as 7, and +5 mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6, so index 0 in the dialog is Monday.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        toggleDays(today);
        // Two toggled days make the repeat field read "2".
        assertEquals("2", text(R.id.include_elt_alarm_repeat, R.id.tv_value));
        click(R.id.include_page_alarm, R.id.tv_enabled_alarm);
        assertEquals("OFF/07h30", bar());
        assertTrue(a.myBddParam.getAlarm().hasAlarm);
        // The scheduled trigger time must equal the alarm's own calendar computation.
        assertEquals(a.objAlarm.getCalendar(false).getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Cancelling first shows that the boot receiver schedules the alarm from the stored
        // settings; the manifest must register it for BOOT_COMPLETED.
        MyAlarmReceiver.cancel(a, MyAlarmReceiver.class);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MyBootCompletedReceiver.class.getName(), a.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        new MyBootCompletedReceiver().onReceive(a, boot);
        assertNotNull(alarms.peekNextScheduledAlarm());

        // The fired alarm plays the chosen radio, and with repeat days set the alarm stays on and
        // the next one is scheduled.
        assertEquals(nom, fire(alarms));
        assertTrue(a.myBddParam.getAlarm().hasAlarm);
        assertNotNull(alarms.peekNextScheduledAlarm());

        click(R.id.include_page_alarm, R.id.tv_disabled_alarm);
        assertEquals("OFF/OFF", bar());
        assertNull(alarms.peekNextScheduledAlarm());
        // Toggling the same two days again leaves no repeat day, so the next firing is a one-shot
        // after which the alarm turns itself off and nothing stays scheduled.
        toggleDays(today);
        assertEquals("0", text(R.id.include_elt_alarm_repeat, R.id.tv_value));
        click(R.id.include_page_alarm, R.id.tv_enabled_alarm);
        assertEquals(nom, fire(alarms));
        assertFalse(a.myBddParam.getAlarm().hasAlarm);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    void policyShown() {
        AppHost.waitFor(() -> text(R.id.include_privacy, com.radios.radiolib.R.id.tv_text_message).startsWith("Privacy policy"));
    }

    /**
     * Some settings close the page when chosen, so the page is shown again before each click.
     */
    void param(int id) {
        a.pageParam.setDisplayed(true);
        click(R.id.include_page_param, id);
    }

    @Test
    public void settingsPrivacyConsentBatteryRateSharePodcastAndTheme() throws Exception {
        a = host.start(null);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog opened at start is titled "Privacy", and the privacy bar is shown with it.
        assertEquals("Privacy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.VISIBLE, vis(R.id.ll_grpd));
        click(R.id.include_bar_menu, R.id.ll_bt_param);
        assertEquals("White", text(R.id.include_page_param, R.id.tv_theme_value));
        click(R.id.include_page_param, R.id.rl_privacy_policy);
        policyShown();

        assertTrue(a.gestionApp.gestionPub.hasToAskConsent());
        param(R.id.rl_consent);
        // Accepting in the consent dialog means consent no longer has to be asked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(a.gestionApp.gestionPub.hasToAskConsent());

        click(R.id.include_page_param, R.id.rl_optimization);
        // The battery item opens the system's battery optimization settings and closes the
        // settings page.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(View.GONE, vis(R.id.include_page_param));

        param(R.id.rl_share);
        // Share starts a chooser whose wrapped intent carries the app's link as its text.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.url_app), share.getStringExtra(Intent.EXTRA_TEXT));

        param(R.id.rl_podcast);
        assertTrue(a.popupPodcast.isDisplayed());
        a.popupPodcast.close();

        param(R.id.rl_rate);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_yes).performClick();
        assertEquals("market://details?id=com.brivano.lituanie", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.myBddParam.isRatingDone());
        // From here on Robolectric refuses intents that no activity resolves, so the second market
        // launch fails and the app shows its fallback toast.
        shadowOf(a.getApplication()).checkActivities(true);
        param(R.id.rl_rate);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_yes).performClick();
        assertEquals("Could not open market, please install the market app.", ShadowToast.getTextOfLatestToast());

        param(R.id.rl_theme);
        // Choosing the second theme finishes the activity and starts a restart intent; the test
        // builds the new activity from that intent and expects night mode with "Black" shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        host.controller.pause().stop().destroy();
        host.controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
        a = host.controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals("Black", text(R.id.include_page_param, R.id.tv_theme_value));
    }

    /**
     * Loading cells also answer true to isAd, so they are excluded and only real ad cells are
     * counted.
     */
    int nbAds() {
        int n = 0;
        for (ObjRecyclerViewAbstract o : a.myListViewRadio.mList) if (o.isAd() && ((ObjRecyclerView) o).type != ObjRecyclerView.LOADING) n++;
        return n;
    }

    /**
     * Lays the root view out 2000 tall when open is true and 1000 otherwise, against the h1000dp
     * screen set on the test, then fires the global layout listeners the app watches. List ads
     * must be gone exactly when open, and the floating player, menu and bottom banner must all
     * take the visibility given as shown.
     */
    void keyboard(boolean open, int shown) {
        View root = a.getWindow().getDecorView();
        root.layout(0, 0, root.getWidth(), open ? 2000 : 1000);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(open, nbAds() == 0);
        for (int id : new int[]{R.id.include_floating_player, R.id.include_bar_menu, R.id.main_ad_bottom}) assertEquals(shown, vis(id));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void keyboardOpenHidesListAdsBannersFloatingPlayerAndMenu() throws Exception {
        String param = new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json")));
        // The stub's parameters are edited to turn BANNER_SOUS_LIST on before the app starts.
        a = host.start(param.replace("\"BANNER_SOUS_LIST\": false", "\"BANNER_SOUS_LIST\": true"));
        AppHost.waitFor(() -> nbAds() > 0);
        // Playback shows the floating player, so its hiding and showing can be checked.
        play();
        a.barMenu.setPageActive(Page.LIST_RADIO);
        keyboard(false, View.VISIBLE);
        keyboard(true, View.GONE);
        keyboard(false, View.VISIBLE);
    }

    @Test
    public void backClosesOneLayerAtATime() throws Exception {
        a = host.start(null);
        ((EditText) v(R.id.include_bar_search, R.id.et_search)).setText("Ruta");
        a.findViewById(R.id.include_bar_categorie).performClick();
        // The first back clears the search text but keeps the category page, and the second closes
        // the page.
        a.onBackPressed();
        assertEquals("", a.barSearch.getText());
        assertTrue(a.pageCategorie.isDisplayed());
        a.onBackPressed();
        assertFalse(a.pageCategorie.isDisplayed());

        click(R.id.include_bar_menu, R.id.ll_bt_param);
        click(R.id.include_page_param, R.id.rl_ajout);
        click(R.id.include_page_ajout, R.id.tv_text_privacy);
        policyShown();
        // Back closes only the privacy text and leaves the page under it visible.
        a.onBackPressed();
        assertEquals(View.GONE, vis(R.id.include_privacy));
        assertEquals(View.VISIBLE, vis(R.id.include_page_ajout));

        click(R.id.include_bar_menu, R.id.ll_bt_timer);
        click(R.id.include_bar_timer_alarm, R.id.ll_alarm);
        // Back closes the timer and alarm pages and leaves the player page shown; the next back
        // closes that, and only the back after it finishes the activity.
        a.onBackPressed();
        assertFalse(a.pageTimerAlarm.isDisplayed());
        assertEquals(View.VISIBLE, vis(R.id.include_page_player));
        a.onBackPressed();
        assertEquals(View.GONE, vis(R.id.include_page_player));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
