/*
 * Re-sends each incoming action as a local broadcast that carries only the action, so extras are
 * dropped and only receivers in this process see it. Intents with no action are skipped.
 */
package com.radios.radiolib.utils;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Passes the player actions on to the bound player (MyPlayerAbstract listens for them).
 */
public class MyIntentService extends IntentService {

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(intent.getAction()));
        }
    }
}
