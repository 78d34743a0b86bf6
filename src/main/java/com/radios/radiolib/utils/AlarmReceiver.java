/*
 * Schedules, cancels and handles a wake-up alarm for a receiver class through AlarmManager.
 * Subclasses decide which classes to use, when the alarm is due, whether it applies today and
 * whether it repeats. enableAlarm and cancel build the same PendingIntent, so cancel removes what
 * enableAlarm set and a second enableAlarm replaces the first.
 */
package com.radios.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * Fires at the alarm time: starts the player service on the alarm's radio, then sets itself again
 * when the alarm repeats.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

    public abstract Class<?> getClassApp();

    public abstract Class<?> getClassAppPlayerService();

    public abstract Calendar getCalendar(Context context, boolean today);

    public abstract boolean isEnabledForToday(Context context);

    public abstract boolean needRepeat(Context context);

    static PendingIntent getPendingIntent(Context context, Class<?> classReceiver) {
        // Request code 0 and a fixed target class make the PendingIntent the same on every call;
        // FLAG_UPDATE_CURRENT reuses it, and FLAG_IMMUTABLE is required from Android 12.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, classReceiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void enableAlarm(Context context, Class<?> classReceiver, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, classReceiver);
        // From Android 12 exact alarms need the app to be allowed them; without that, the inexact
        // alarm that still fires in idle mode is used instead of the exact call, which would
        // throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public static void cancel(Context context, Class<?> classReceiver) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(context, classReceiver));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isEnabledForToday(context)) {
            // startForegroundService lets the service start even while the app is in the
            // background; ACTION_ALARM is the only data the intent carries.
            ContextCompat.startForegroundService(context, new Intent(context, getClassAppPlayerService())
                    .setAction(MyPlayerServiceAbstract.ACTION_ALARM));
        }
        // Rescheduling does not depend on the day check, so a repeating alarm still moves to its
        // next time on a day it stays silent.
        if (needRepeat(context)) {
            enableAlarm(context, getClassApp(), getCalendar(context, false));
        }
    }
}
