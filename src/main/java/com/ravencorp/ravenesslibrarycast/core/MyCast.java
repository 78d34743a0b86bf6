/*
 * Wraps the Cast framework for the radio player. The constructor sets up the cast button, shows or
 * hides it as devices appear, and follows session events to keep castSession current and report
 * connection and volume through onEvent. load, stop, isPlaying and setVolume act on that session.
 * If CastContext cannot be obtained, the constructor leaves castSession null and asks for the
 * button to be hidden.
 */
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.radios.radiolib.objet.UneRadio;

/**
 * The Cast session of the player: without Google Play services there is none and the cast button
 * stays hidden.
 */
public class MyCast {

    /**
     * Callbacks to the player: connection changes, the cast volume on a 0 to 100 scale,
     * availability, and whether the cast button should show.
     */
    public interface onEvent {
        void onConnectedToCast(boolean connected);
        void onConnectedVolume(double volume);
        void castAvaliable(boolean avaliable);
        void showBtCast(boolean show);
    }

    final onEvent onEvent;
    /**
     * Holds the current session, or null when there is none. It is set when a session starts or
     * resumes and cleared when a session ends or is suspended.
     */
    CastSession castSession;

    public MyCast(Context context, MediaRouteButton mediaRouteButton, onEvent event) {
        onEvent = event;
        try {
            // Any exception here or in the setup below falls through to the catch, which leaves
            // the object without a session.
            CastContext castContext = CastContext.getSharedInstance(context);
            CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), mediaRouteButton);
            castContext.addCastStateListener(new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    // The button shows in every state except NO_DEVICES_AVAILABLE, so it stays
                    // visible while connecting and while connected.
                    onEvent.showBtCast(state != CastState.NO_DEVICES_AVAILABLE);
                }
            });
            castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
                @Override
                public void onSessionStarted(CastSession session, String sessionId) {
                    connected(session);
                }

                @Override
                public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    connected(session);
                }

                @Override
                public void onSessionEnded(CastSession session, int error) {
                    disconnected();
                }

                @Override
                public void onSessionSuspended(CastSession session, int reason) {
                    disconnected();
                }

                // The transitional and failed events leave castSession and the callbacks
                // untouched.
                @Override
                public void onSessionStarting(CastSession session) {
                }

                @Override
                public void onSessionStartFailed(CastSession session, int error) {
                }

                @Override
                public void onSessionEnding(CastSession session) {
                }

                @Override
                public void onSessionResuming(CastSession session, String sessionId) {
                }

                @Override
                public void onSessionResumeFailed(CastSession session, int error) {
                }
            }, CastSession.class);
            // The listener only reports later events, so a session already running when this
            // object is built is picked up here.
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            castSession = null;
            // This tells the player to hide the cast button.
            onEvent.showBtCast(false);
        }
    }

    /**
     * Cast reports volume from 0.0 to 1.0, and this scales it to 0 to 100; a session volume of
     * 0.35 reports 35.0.
     */
    void connected(CastSession session) {
        castSession = session;
        onEvent.onConnectedToCast(true);
        onEvent.onConnectedVolume(session.getVolume() * 100);
    }

    /**
     * A suspension is handled like an end: the session is dropped and cast is reported as
     * unavailable.
     */
    void disconnected() {
        castSession = null;
        onEvent.onConnectedToCast(false);
        onEvent.castAvaliable(false);
    }

    public boolean isConnectedToCast() {
        // A session object can exist without being connected, so both checks are needed.
        return castSession != null && castSession.isConnected();
    }

    /**
     * Converts 0 to 100 into Cast's 0.0 to 1.0 scale, so 20 becomes 0.2. With no session the call
     * throws, the catch only prints it, and no volume changes, including the phone's music stream.
     */
    public void setVolume(int volume) {
        try {
            castSession.setVolume(volume / 100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a current castSession. The radio is sent as a live audio/mpeg stream titled with its
     * name, and autoplay starts it on the receiver as soon as it loads.
     */
    public void load(UneRadio radio) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, radio.NOM);
        MediaInfo mediaInfo = new MediaInfo.Builder(radio.URL_STREAM)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setMetadata(metadata).build();
        castSession.getRemoteMediaClient().load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build());
    }

    public void stop() {
        castSession.getRemoteMediaClient().stop();
    }

    /**
     * Buffering counts as playing, and a session without a remote media client reports false.
     */
    public boolean isPlaying() {
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        return client != null && (client.isPlaying() || client.isBuffering());
    }
}
