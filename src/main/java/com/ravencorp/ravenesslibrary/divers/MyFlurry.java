/*
 * Starts the FlurryAgent analytics with the given key, with its own logging and its capture of
 * uncaught exceptions both turned off.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

    public static void initFlurry(Context context, String apiKey) {
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(false)
                .build(context, apiKey);
    }
}
