/*
 * Test host that runs the app under Robolectric. start launches the stub server, optionally sets
 * the settings JSON it serves, lets the shadow media player accept the stub streams, prepares
 * Picasso and the player service binding, then builds MainActivity and waits for its first load.
 * stop tears these down in the reverse order. waitFor is the polling helper that every test uses.
 */
package com.brivano.lituanie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brivano.utils.MyPlayerService;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubGestion;
import stubserver.StubServer;

// The host's part only: what a phone gives the app and Robolectric does not (the stub server behind
// the proxy setting, a media decoder that knows the stub server's streams, the player service binding, Picasso).
public class AppHost {

    public StubServer server;
    public MyPlayerService service;
    public ActivityController<MainActivity> controller;

    public MainActivity start(String gestionParam) throws IOException {
        server = StubServer.start();
        // A null argument keeps whatever StubGestion.param already holds.
        if (gestionParam != null) StubGestion.param = gestionParam;
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(d -> server.radios.keySet().stream().anyMatch(id -> d.equals(DataSource.toDataSource("http://stream.radio.example/" + id))) ? new ShadowMediaPlayer.MediaInfo(3600000, 300) : null);
        // Picasso accepts a singleton only once per process, so on a later start in the same run
        // the exception is ignored and the first instance stays.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
        }
        service = Robolectric.setupService(MyPlayerService.class);
        // Binding to MyPlayerService from the app now returns this service's binder, so the
        // activity talks to the instance the tests hold.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The first load is over once its progress bar is no longer visible.
        waitFor(() -> a.findViewById(R.id.progressBar_first_load).getVisibility() != android.view.View.VISIBLE);
        return a;
    }

    public void stop() {
        controller.pause().stop().destroy();
        service.halt();
        server.stop();
    }

    /**
     * Idles the main looper and checks the condition, repeating every 20 ms until a 10 s deadline.
     * A condition that is already true returns after a single idle, which is why waitFor(() ->
     * true) serves to flush pending main-thread work once. An interrupt returns without failing.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The pause lets the stub server and other threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in 10 s");
    }
}
