/*
 * Tells the cast library which activity a tap on the cast notification opens and which receiver
 * application id to connect to, read from the app's string resources.
 */
package com.brivano.cast;

import android.content.Context;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.ravencorp.ravenesslibrarycast.core.CastOptionsProviderAbstract;

public class CastOptionsProvider extends CastOptionsProviderAbstract {

    @Override
    public String getClassNameLaunchedByClickNotif() {
        return MainActivity.class.getName();
    }

    @Override
    public String getApplicationId(Context context) {
        return context.getString(R.string.receiver_application_id);
    }

}
