package com.radios.radiolib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyBootCompletedReceiver;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerServiceTest {

    StubServer stub;
    Application app;
    MyPlayerService service;
    MyPlayer player;
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    // The phone's part: the service bound as Android would, a decoder that knows the streams.
    @Before
    public void setUp() throws IOException {
        stub = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 500));
        service = Robolectric.setupService(MyPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new MyPlayer(activity, null, record(MyCast.onEvent.class));
        player.SetOnPlayerListener(record(MyPlayerAbstract.OnPlayerListener.class));
        idle();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        service.halt();
        stub.stop();
    }

    @SuppressWarnings("unchecked")
    <T> T record(Class<T> c) {
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c},
                (p, m, a) -> {
                    events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                });
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static UneRadio radio(int id) {
        UneRadio r = new UneRadio();
        r.ID = id;
        r.URL_STREAM = "http://stream.radio.example/" + id;
        return r;
    }

    void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void playReportsBufferingPlayingTitlesAndStops() throws Exception {
        assertTrue(events.containsAll(Arrays.asList("showBtCast[false]", "OnPlayerInitNotPlayingListener")));
        assertFalse(player.myCast.isConnectedToCast());
        player.play(radio(1));
        idle();
        assertTrue(player.isPlaying());
        assertTrue(events.contains("OnPlayerBufferingListener[0]"));
        assertFalse(events.contains("OnPlayerPlayListener"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(events.contains("OnPlayerPlayListener"));
        waitFor("OnPlayerTitleChangeListener[Gintarinė Banga - Pajūrio Vėjas, false]");
        waitFor("OnPlayerTitleChangeListener[Ruta Radio - Live, false]");
        assertEquals(1, stub.received("/add_play").size());
        player.stop();
        assertFalse(player.isPlaying());
        assertNull(((MyPlayerServiceAbstract) service).mediaPlayer);
    }

    @Test
    public void streamErrorComesFromPlayer() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.radio.example/9"), new IOException("404"));
        player.play(radio(9));
        idle();
        assertTrue(events.toString(), events.contains("OnPlayerErrorListener[404, true]"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void nextAndPreviousGoThroughIntentService() {
        MyActionBroacast actions = new MyActionBroacast(app);
        for (String action : new String[]{actions.getBroadcastPlaybackNext(), actions.getBroadcastPlaybackPrevious()}) {
            app.startService(new Intent(app, MyIntentService.class).setAction(action));
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(MyIntentService.class, started).create().get().onHandleIntent(started);
        }
        idle();
        assertTrue(events.indexOf("OnPlayerNextAsked") >= 0);
        assertTrue(events.toString(), events.indexOf("OnPlayerNextAsked") < events.indexOf("OnPlayerPreviousAsked"));
    }

    @Test
    public void timerCountsDownAndStops() {
        player.play(radio(2));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        service.ActivateTimer(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(service.isTimerActivated());
        assertTrue(events.contains("OnPlayerTimerListener[1]"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.isTimerActivated());
        assertTrue(events.containsAll(Arrays.asList("OnPlayerTimerListener[0]", "OnPlayerStopListener")));
        assertFalse(player.isPlaying());
    }

    @Test
    public void alarmFiresPlaysAndIsSetAgainWhenRepeating() {
        MyBddParam param = new MyBddParam(new MyBdd(app).getLink());
        ObjAlarm alarm = new ObjAlarm();
        alarm.hasAlarm = true;
        alarm.heure = 7;
        alarm.radio = radio(3);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (boolean repeat : new boolean[]{false, true}) {
            Arrays.fill(alarm.jours, repeat);
            param.setAlarm(alarm);
            MyAlarmReceiver.enableAlarm(app, MyAlarmReceiver.class, alarm.getCalendar(false));
            ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
            assertEquals(alarm.getCalendar(false).getTimeInMillis(), scheduled.getTriggerAtMs());
            shadowOf(app).clearStartedServices();
            alarms.fireAlarm(scheduled);
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MyPlayerServiceAbstract.ACTION_ALARM, started.getAction());
            service.onStartCommand(started, 0, 1);
            assertEquals(3, player.getRadio().ID);
            assertEquals(repeat, param.getAlarm().hasAlarm);
            assertEquals(repeat, alarms.peekNextScheduledAlarm() != null);
        }
        MyAlarmReceiver.cancel(app, MyAlarmReceiver.class);
        assertNull(alarms.peekNextScheduledAlarm());
        new MyBootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void mediaSessionSearchReachesTheScreen() {
        ((MyPlayerServiceAbstract) service).sessionCallback.onPlayFromSearch("rock", null);
        idle();
        assertTrue(events.contains("OnPlayerFindAsked[rock]"));
    }
}
