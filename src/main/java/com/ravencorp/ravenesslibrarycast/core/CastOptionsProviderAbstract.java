/*
 * Supplies the Cast framework's options. Subclasses give the receiver application id and the class
 * name of the activity that the media notification opens. getCastOptions builds these into
 * CastOptions with the matching notification settings, and the Cast framework calls it when it
 * creates its shared CastContext.
 */
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * Cast settings: the app's receiver and the activity its notification opens.
 */
public abstract class CastOptionsProviderAbstract implements OptionsProvider {

    public abstract String getClassNameLaunchedByClickNotif();

    public abstract String getApplicationId(Context context);

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(getClassNameLaunchedByClickNotif()).build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(getApplicationId(context))
                .setCastMediaOptions(new CastMediaOptions.Builder().setNotificationOptions(notificationOptions).build())
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means Cast is the only session type, with no extra session providers.
        return null;
    }
}
