/*
 * Abstract base the player service gets from createAndroidAutoService; subclasses keep the Context
 * given at construction and supply the radio list and the browser items.
 */
package com.radios.radiolib.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;

import java.util.List;

/**
 * What the player service asks of the app to serve Android Auto: the radios and the browser items.
 */
public abstract class AndroidAutoService {
    public Context context;

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    public abstract List<UneRadio> getRadios();

    /**
     * Per MediaBrowserServiceCompat, the result must be sent, or detached, before the call
     * returns.
     */
    public abstract void setMediaItems(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);
}
