/*
 * Posts a Runnable to the main looper that flips value, reports it and posts itself again 500 ms
 * later; stop removes the pending post.
 */
package com.radios.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Toggles a value every half second from its creation until stop().
 */
public class MyBlinker {

    public interface OnEventBlinker {
        void onBlink(boolean value);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    boolean value = false;

    final Runnable blink;

    public MyBlinker(final OnEventBlinker onEvent) {
        blink = new Runnable() {
            @Override
            public void run() {
                value = !value;
                onEvent.onBlink(value);
                handler.postDelayed(this, 500);
            }
        };
        // Posting from the constructor makes the first onBlink, with true, arrive right after
        // creation on the main thread.
        handler.post(blink);
    }

    public void stop() {
        handler.removeCallbacks(blink);
    }
}
