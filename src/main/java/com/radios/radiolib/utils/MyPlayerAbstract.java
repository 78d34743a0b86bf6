/*
 * Drives playback for the activity, choosing between a connected cast session and the bound player
 * service. It turns the service's callbacks, and previous and next requests arriving as local
 * broadcasts, into OnPlayerListener calls. The constructor starts the bind; until
 * onServiceConnected runs, mService is null and a play request waits in radio and playAsked, then
 * is replayed on connection. Every event goes through relay, which posts it to the main looper and
 * reads listener only when it runs.
 */
package com.radios.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

/**
 * Binds the player service and hands it a listener that delivers every event on the main thread.
 */
public abstract class MyPlayerAbstract {

    public interface OnPlayerListener {
        void OnPlayerInitNotPlayingListener();
        void OnPlayerServiceStreamChange(String stream);
        void onPlayerStreamFormat(String format);
        void OnPlayerNextAsked();
        void OnPlayerPreviousAsked();
        void OnPlayerPlayListener();
        void OnPlayerBufferingListener(int percentage);
        void OnPlayerErrorListener(String message, boolean fromPlayer);
        void OnPlayerErrorListenerAdmin(String message);
        void OnPlayerFindAsked(String search);
        void OnPlayerTitleChangeListener(String title, boolean shouldDisplay);
        void OnPlayerInitPlayingListener(UneRadio r);
        void OnPlayerPauseListener();
        void OnPlayerStopListener();
        void OnPlayerTimerListener(int valueInSec);
    }

    /**
     * While isConnectedToCast is true, play, stop and isPlaying go to the cast session first.
     */
    public MyCast myCast;
    /**
     * Null until the service connects and again after it disconnects; each use checks it.
     */
    public MyPlayerServiceAbstract mService;
    /**
     * Read on the main thread when a posted event runs, so a listener set after an event was
     * posted still gets it, and a null one drops it.
     */
    OnPlayerListener listener;
    /**
     * Last radio given to play; it starts as an empty UneRadio, so getRadio returns non-null
     * before any play.
     */
    UneRadio radio = new UneRadio();
    /**
     * True while a play asked before binding waits for onServiceConnected; stop clears it so the
     * waiting radio is not started.
     */
    boolean playAsked = false;
    final Handler handler = new Handler(Looper.getMainLooper());

    // Events are posted, so a listener never runs inside the call that caused it.
    final OnPlayerListener relay = new OnPlayerListener() {
        @Override
        public void OnPlayerInitNotPlayingListener() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerInitNotPlayingListener();
                }
            });
        }

        @Override
        public void OnPlayerServiceStreamChange(final String stream) {
            // Arguments are final so the posted Runnable carries them unchanged to the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerServiceStreamChange(stream);
                }
            });
        }

        @Override
        public void onPlayerStreamFormat(final String format) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onPlayerStreamFormat(format);
                }
            });
        }

        @Override
        public void OnPlayerNextAsked() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerNextAsked();
                }
            });
        }

        @Override
        public void OnPlayerPreviousAsked() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerPreviousAsked();
                }
            });
        }

        @Override
        public void OnPlayerPlayListener() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerPlayListener();
                }
            });
        }

        @Override
        public void OnPlayerBufferingListener(final int percentage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerBufferingListener(percentage);
                }
            });
        }

        @Override
        public void OnPlayerErrorListener(final String message, final boolean fromPlayer) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerErrorListener(message, fromPlayer);
                }
            });
        }

        @Override
        public void OnPlayerErrorListenerAdmin(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerErrorListenerAdmin(message);
                }
            });
        }

        @Override
        public void OnPlayerFindAsked(final String search) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerFindAsked(search);
                }
            });
        }

        @Override
        public void OnPlayerTitleChangeListener(final String title, final boolean shouldDisplay) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerTitleChangeListener(title, shouldDisplay);
                }
            });
        }

        @Override
        public void OnPlayerInitPlayingListener(final UneRadio r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerInitPlayingListener(r);
                }
            });
        }

        @Override
        public void OnPlayerPauseListener() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerPauseListener();
                }
            });
        }

        @Override
        public void OnPlayerStopListener() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerStopListener();
                }
            });
        }

        @Override
        public void OnPlayerTimerListener(final int valueInSec) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.OnPlayerTimerListener(valueInSec);
                }
            });
        }
    };

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast to LocalBinder works only for an in-process bind of a
            // MyPlayerServiceAbstract subclass, which is what the constructor sets up.
            mService = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            // Giving the service relay rather than listener means every service event is posted to
            // the main thread and reaches whichever listener is current then.
            mService.setListener(relay);
            // Replays the play asked before binding: play(A) then play(B) before connection leaves
            // radio at B, so only B is played.
            if (playAsked) {
                playAsked = false;
                mService.play(radio);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, play waits again by setting playAsked; with BIND_AUTO_CREATE the
            // system connects again if the service is recreated.
            mService = null;
        }
    };

    public MyPlayerAbstract(Context context, Class<?> classService, MyCast myCast) {
        this.myCast = myCast;
        // The same MyActionBroacast names build the filter and are compared in onReceive, so
        // sender and receiver agree on the package-prefixed actions.
        final MyActionBroacast actions = new MyActionBroacast(context);
        IntentFilter filter = new IntentFilter(actions.getBroadcastPlaybackPrevious());
        filter.addAction(actions.getBroadcastPlaybackNext());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (actions.getBroadcastPlaybackPrevious().equals(intent.getAction())) {
                    relay.OnPlayerPreviousAsked();
                } else {
                    relay.OnPlayerNextAsked();
                }
            }
        }, filter);
        // Binding is asynchronous: onServiceConnected runs later on the main thread, which is why
        // play may have to wait.
        context.bindService(new Intent(context, classService), connection, Context.BIND_AUTO_CREATE);
    }

    public void SetOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Asked before the service is bound, the radio is played as soon as it is.
     */
    public void play(UneRadio r) {
        radio = r;
        // Cast is checked first, so while a session is connected the local service is not asked to
        // play at all.
        if (myCast.isConnectedToCast()) {
            myCast.load(r);
        } else if (mService != null) {
            mService.play(r);
        } else {
            playAsked = true;
        }
    }

    public void stop() {
        // Stops the cast session and the bound service each when present, so neither keeps playing
        // whichever was active.
        playAsked = false;
        if (myCast.isConnectedToCast()) {
            myCast.stop();
        }
        if (mService != null) {
            mService.halt();
        }
    }

    public boolean isPlaying() {
        if (myCast.isConnectedToCast()) {
            return myCast.isPlaying();
        }
        // Before the service is bound, a waiting play is reported as playing, so the UI can show
        // it at once.
        return mService != null ? mService.isPlaying() : playAsked;
    }

    /**
     * The service's radio when it plays one, which may come from Android Auto or the alarm.
     */
    public UneRadio getRadio() {
        // Otherwise falls back to the last radio passed to play, or the empty UneRadio if there
        // was none.
        return mService != null && mService.isPlaying() ? mService.radio : radio;
    }
}
