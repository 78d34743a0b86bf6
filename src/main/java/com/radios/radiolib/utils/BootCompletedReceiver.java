/*
 * Reacts only to the boot-completed action and only when a subclass reports a stored alarm, then
 * lets the subclass schedule it; any other broadcast reaching this receiver is ignored.
 */
package com.radios.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: sets the stored one again.
 */
public abstract class BootCompletedReceiver extends BroadcastReceiver {

    public abstract boolean hasAlarm(Context context);

    public abstract void enableAlarm(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && hasAlarm(context)) {
            enableAlarm(context);
        }
    }
}
