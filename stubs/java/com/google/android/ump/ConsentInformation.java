// Stands in for Google's User Messaging Platform (consent form service): a plain accept/refuse dialog, answer kept on the device.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int OBTAINED = 3;

    private final SharedPreferences prefs;
    private boolean required;

    public ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Unlike UMP, which asks Google's server and answers through success or failure callbacks,
     * this only stores the caller's flag, at once.
     */
    public void requestConsentInfoUpdate(boolean requiredForUser) {
        required = requiredForUser;
    }

    public boolean isPrivacyOptionsRequired() {
        return required;
    }

    public int getConsentStatus() {
        return prefs.getInt("status", UNKNOWN);
    }

    public void showPrivacyOptionsForm(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Use your data to personalise ads?")
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        save(true);
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        save(false);
                    }
                })
                .show();
    }

    private void save(boolean personalized) {
        prefs.edit().putInt("status", OBTAINED).putBoolean("personalized", personalized).apply();
    }
}
