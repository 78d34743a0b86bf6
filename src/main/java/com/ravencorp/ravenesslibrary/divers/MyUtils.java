/*
 * Opens this app's own store page, built from its package name, so the user can rate or update it.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MyUtils {

    public static void openAppRating(Activity activity) {
        String id = activity.getPackageName();
        try {
            // The market scheme needs a store app to handle it. When none does,
            // ActivityNotFoundException sends the same page to the web address instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
