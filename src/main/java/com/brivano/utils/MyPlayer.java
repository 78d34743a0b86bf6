/*
 * Connects MyPlayerAbstract to this app's MyPlayerService, which it binds at construction, and
 * builds a MyCast on the given route button whose events go to onEvent.
 */
package com.brivano.utils;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

public class MyPlayer extends MyPlayerAbstract {

    public MyPlayer(Activity activity, MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        super(activity, MyPlayerService.class, new MyCast(activity, mediaRouteButton, onEvent));
    }
}
