/*
 * Keeps one MediaPlayer for the current radio and reports every change in three places: the media
 * session, the foreground notification and an optional in-app listener. Controls reach the same
 * few methods whether they come from the session callback, an alarm intent or a bound screen.
 * Every path first calls halt, which drops the player and the title reader. play then leaves the
 * session at BUFFERING until the player is prepared, starts playback, and only then starts a
 * second connection that reads stream titles. All state is touched on the main thread: the title
 * reader and the play-count call run on their own threads, and the reader posts its titles back
 * through handler.
 */
package com.radios.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the radio streams, reads their titles, holds the sleep timer and serves the media browser
 * (Android Auto).
 */
public abstract class MyPlayerServiceAbstract extends MediaBrowserServiceCompat {

    /**
     * Intent action that makes onStartCommand play the radio returned by getRadioAlarm instead of
     * doing nothing.
     */
    public static final String ACTION_ALARM = "com.radios.radiolib.action.ALARM";
    /**
     * The match is non-greedy, so for metadata "StreamTitle='A - B';StreamUrl='';" group 1 is "A -
     * B" and stops at the first "';".
     */
    static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    /**
     * Set by setListener and cleared when the in-app client unbinds, so every call on it first
     * checks for null.
     */
    MyPlayerAbstract.OnPlayerListener listener;
    MediaSessionCompat session;
    MediaPlayer mediaPlayer;
    /**
     * The last radio passed to play, kept after pause or stop so that a session play request can
     * restart it; it starts as an empty UneRadio rather than null.
     */
    UneRadio radio = new UneRadio();
    /**
     * The current stream title, or "" when there is none; halt resets it and tells the listener.
     */
    String title = "";
    /**
     * Doubles as a generation token: only the reader thread stored here keeps looping, so
     * replacing it or setting it to null ends the old reader at its next check.
     */
    volatile Thread icyThread;
    WsApiBase api;
    AndroidAutoService androidAuto;
    /**
     * Bound to the main looper, so timer ticks and posted title changes run on the same thread as
     * the service callbacks.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the sleep timer; tick lowers it by one each second and stops playback when
     * it reaches 0.
     */
    int timerSec = 0;
    boolean timerActivated = false;

    /**
     * Returned by onBind to in-app clients, so they can call the service's methods directly
     * instead of going through the media session.
     */
    public class LocalBinder extends Binder {
        public MyPlayerServiceAbstract getService() {
            return MyPlayerServiceAbstract.this;
        }
    }

    final IBinder binder = new LocalBinder();

    protected abstract WsApiBase createWsApi();

    protected abstract AndroidAutoService createAndroidAutoService();

    protected abstract UneRadio getRadioAlarm();

    /**
     * Reposts itself every 1000 ms while time remains. For example, ActivateTimer(3) gives 2, then
     * 1, then 0, and at 0 it stops playback instead of reposting. The listener is told the new
     * count on every tick, including the final 0.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timerSec--;
            if (timerSec <= 0) {
                timerActivated = false;
                timerSec = 0;
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
            if (listener != null) listener.OnPlayerTimerListener(timerSec);
        }
    };

    /**
     * Maps media session requests (notification buttons, media browsers) onto the service's own
     * play, pause and stop. Next, previous and search requests are only passed on to the listener,
     * so they do nothing while no screen is bound.
     */
    final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Replays the remembered radio from scratch, because pause released the player. With
            // an empty stream URL, for example before any radio was chosen, the request is
            // ignored.
            if (!radio.URL_STREAM.isEmpty()) play(radio);
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onSkipToNext() {
            if (listener != null) listener.OnPlayerNextAsked();
        }

        @Override
        public void onSkipToPrevious() {
            if (listener != null) listener.OnPlayerPreviousAsked();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Looks the id up among the radios the browser was given; an id that no radio has is
            // ignored.
            for (UneRadio r : androidAuto.getRadios()) {
                if (r.getIdString().equals(mediaId)) {
                    play(r);
                    return;
                }
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            if (listener != null) listener.OnPlayerFindAsked(query);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        api = createWsApi();
        androidAuto = createAndroidAutoService();
        // The session must exist, and its token must be published, before any browser client
        // connects or setState runs; setState here dereferences session.
        session = new MediaSessionCompat(this, "MyPlayerService");
        session.setCallback(sessionCallback);
        setSessionToken(session.getSessionToken());
        session.setActive(true);
        setState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Media browser clients bind with SERVICE_INTERFACE and get the browser service binder;
        // every other bind gets LocalBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only an in-app client set the listener, so only its unbind clears it; browser clients
        // leave it as it is.
        if (!SERVICE_INTERFACE.equals(intent.getAction())) {
            listener = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Alarm starts come through startForegroundService. When there is no playable radio, the
        // notification is still shown, because the service must call startForeground before it
        // stops.
        if (intent != null && ACTION_ALARM.equals(intent.getAction())) {
            UneRadio r = getRadioAlarm();
            if (r != null && !r.URL_STREAM.isEmpty()) {
                play(r);
            } else {
                // Started as a foreground service, it must show itself before stopping.
                showNotification();
                stop();
            }
        }
        // Without the alarm action a start command does nothing, and the service is not recreated
        // if the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player and title reader are released first, then pending timer ticks are dropped so
        // none calls stop on a destroyed service, and the session is released last.
        halt();
        handler.removeCallbacksAndMessages(null);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root id "root" with no extras; onLoadChildren does not look
        // at the parent id.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The media item list is built by the subclass's AndroidAutoService, which also supplies
        // the radios that onPlayFromMediaId searches.
        androidAuto.setMediaItems(result);
    }

    /**
     * Replays the current state to a listener that attaches late, so a reopened screen shows the
     * radio and title already playing. Because it calls l directly, it needs a non-null listener.
     */
    void setListener(MyPlayerAbstract.OnPlayerListener l) {
        listener = l;
        if (isPlaying()) {
            l.OnPlayerInitPlayingListener(radio);
            if (!title.isEmpty()) l.OnPlayerTitleChangeListener(title, false);
        } else {
            l.OnPlayerInitNotPlayingListener();
        }
    }

    /**
     * True from the moment play creates the player, so it is already true while the stream is
     * still buffering.
     */
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    /**
     * Reuses nothing from the previous stream: halt releases the old player and title reader, then
     * a new player is built and prepared asynchronously. If setDataSource or prepareAsync throws,
     * error reports it and the method returns before the foreground service is started. On success
     * the service is promoted to the foreground, and the play is reported to the API on a separate
     * thread so that the network call stays off the main thread.
     */
    public void play(final UneRadio r) {
        halt();
        radio = r;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The title reader starts only once the stream is prepared, and r is the radio
                // captured at the time play was called.
                mp.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
                if (listener != null) listener.OnPlayerPlayListener();
                readTitles(r.URL_STREAM);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener == null) return false;
                // Buffering start and end are reported as 0 and 100, with nothing in between;
                // returning false leaves other info events unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.OnPlayerBufferingListener(0);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.OnPlayerBufferingListener(100);
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                error("what=" + what + " extra=" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and trigger stop.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A stream that ends by itself is handled like a stop request: the service leaves
                // the foreground and stops itself.
                stop();
            }
        });
        // Sent before preparing, with the new URL, so the listener learns of the change even if
        // preparing fails.
        if (listener != null) listener.OnPlayerServiceStreamChange(r.URL_STREAM);
        try {
            mediaPlayer.setDataSource(r.URL_STREAM);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            error(String.valueOf(e.getMessage()));
            return;
        }
        setState(PlaybackStateCompat.STATE_BUFFERING);
        if (listener != null) listener.OnPlayerBufferingListener(0);
        // Starting itself as a started service keeps playback alive after in-app clients unbind;
        // showNotification then makes the required startForeground call.
        ContextCompat.startForegroundService(this, new Intent(this, getClass()));
        showNotification();
        new Thread() {
            @Override
            public void run() {
                try {
                    api.addPlay(r);
                } catch (Exception e) {
                    // A failed play count is only logged; playback does not depend on it.
                    Log.w("MyPlayerService", "addPlay: " + e);
                }
            }
        }.start();
    }

    /**
     * Releases everything and moves the session to ERROR. It does not leave the foreground or stop
     * the service, so the notification stays.
     */
    void error(String message) {
        halt();
        setState(PlaybackStateCompat.STATE_ERROR);
        if (listener != null) listener.OnPlayerErrorListener(message, true);
    }

    /**
     * Stops the stream telling the listener only that its title is gone: used when the screen itself asks for it.
     */
    public void halt() {
        // Clearing the token first makes a running reader stop at its next loop check, and drops
        // any title it has already posted.
        icyThread = null;
        if (!title.isEmpty()) {
            title = "";
            if (listener != null) listener.OnPlayerTitleChangeListener(title, false);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pause() {
        halt();
        setState(PlaybackStateCompat.STATE_PAUSED);
        // Keeps the notification (stopForeground(false)) so playback can be resumed from it,
        // unlike stop, which removes it.
        stopForeground(false);
        if (listener != null) listener.OnPlayerPauseListener();
    }

    public void stop() {
        halt();
        setState(PlaybackStateCompat.STATE_STOPPED);
        stopForeground(true);
        // stopSelf ends the started state; the service keeps running while clients are still bound
        // to it.
        stopSelf();
        if (listener != null) listener.OnPlayerStopListener();
    }

    /**
     * Restarting replaces any running countdown, because the pending tick is removed before the
     * new one is posted. The listener sees the full count at once; the first decrement comes one
     * second later.
     */
    public void ActivateTimer(int seconds) {
        timerSec = seconds;
        timerActivated = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        if (listener != null) listener.OnPlayerTimerListener(timerSec);
    }

    /**
     * Cancels the pending tick and reports 0, which is the same value the listener gets when the
     * timer runs out.
     */
    public void DeactivateTimer() {
        timerActivated = false;
        timerSec = 0;
        handler.removeCallbacks(tick);
        if (listener != null) listener.OnPlayerTimerListener(0);
    }

    public boolean isTimerActivated() {
        return timerActivated;
    }

    public void initTargetSpot(int nbLaunch, ParamGestionApp param, AudioManager audioManager, Object onEvent) {
        // Stand-in: audio ads come from an ad service this program does not have, so none is played.
    }

    /**
     * Rebuilds both the playback state and the metadata on every call, so setTitle calls it even
     * though the state stays PLAYING. Every action is always advertised, whatever the current
     * state.
     */
    void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.NOM)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title).build());
    }

    void showNotification() {
        // Channels exist only from API 26. Creating one again with the same id does not add a
        // second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("player", "Radio", NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Notification notification = new NotificationCompat.Builder(this, "player")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(radio.NOM)
                .setContentText(title)
                .setContentIntent(launch == null ? null : PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.getSessionToken()))
                .build();
        // Every call uses id 1, so each call updates the same notification instead of adding
        // another.
        startForeground(1, notification);
    }

    /**
     * Reads the stream's ICY metadata on its own connection until another stream starts.
     */
    void readTitles(final String url) {
        // Opens its own connection with "Icy-MetaData: 1". The server answers with "icy-metaint" N
        // and then, after every N audio bytes, sends one length byte L followed by L*16 bytes of
        // metadata. The audio bytes are read and thrown away. A read error, or going 15 s without
        // data, ends the thread and is only logged.
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setRequestProperty("Icy-MetaData", "1");
                    c.setReadTimeout(15000);
                    // Without the header N is 0, the buffer is empty and the loop never runs, so
                    // the thread closes the connection straight away.
                    int metaint = c.getHeaderFieldInt("icy-metaint", 0);
                    DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
                    byte[] audio = new byte[metaint];
                    // The token check happens only between blocks, so a halted reader can stay
                    // blocked in a read for up to the 15 s timeout before it exits.
                    while (metaint > 0 && icyThread == this) {
                        in.readFully(audio);
                        // For example, a length byte of 2 means 32 metadata bytes; a length byte
                        // of 0 gives an empty block that cannot match, which is how the stream
                        // signals "no change".
                        byte[] meta = new byte[in.readUnsignedByte() * 16];
                        in.readFully(meta);
                        Matcher m = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
                        if (m.find()) {
                            final String t = m.group(1);
                            final Thread reader = this;
                            // Titles are applied on the main thread, and only if this reader is
                            // still current, so a title from an old stream that arrives late is
                            // dropped.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (icyThread == reader) setTitle(t);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    Log.w("MyPlayerService", "titles: " + e);
                } finally {
                    if (c != null) c.disconnect();
                }
            }
        };
        icyThread = thread;
        thread.start();
    }

    /**
     * Does nothing when the title has not changed, so repeated metadata blocks do not update the
     * session, the notification and the listener again.
     */
    void setTitle(String t) {
        if (!t.equals(title)) {
            title = t;
            setState(PlaybackStateCompat.STATE_PLAYING);
            showNotification();
            if (listener != null) listener.OnPlayerTitleChangeListener(t, false);
        }
    }
}
