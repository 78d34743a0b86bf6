/*
 * Prefixes each action with the app's package name so the strings are unique to this app;
 * MyPlayerAbstract builds its broadcast filter from these same methods.
 */
package com.radios.radiolib.utils;

import android.content.Context;

/**
 * Names the player actions the player page sends through MyIntentService.
 */
public class MyActionBroacast {
    String packageName;

    public MyActionBroacast(Context context) {
        packageName = context.getPackageName();
    }

    public String getBroadcastPlaybackPrevious() {
        return packageName + ".PLAYBACK_PREVIOUS";
    }

    public String getBroadcastPlaybackNext() {
        return packageName + ".PLAYBACK_NEXT";
    }
}
