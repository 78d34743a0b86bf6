/*
 * Connects the library alarm receiver to this app's receiver and player service classes, and
 * answers its questions from the stored alarm settings. Each method opens a fresh MyBddParam on
 * the app database, so it reads the current saved alarm.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.AlarmReceiver;

import java.util.Calendar;

public class MyAlarmReceiver extends AlarmReceiver {
    @Override
    public Class<?> getClassApp() {
        return MyAlarmReceiver.class;
    }

    @Override
    public Class<?> getClassAppPlayerService() {
        return MyPlayerService.class;
    }

    @Override
    public Calendar getCalendar(Context context, boolean today) {
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        return myBddParam.getAlarm().getCalendar(today);
    }

    @Override
    public boolean isEnabledForToday(Context context) {
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        // With no weekday selected, the alarm counts as enabled on any day.
        if (myBddParam.getAlarm().countNbJourSelected() == 0) {
            return true;
        } else {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; that raw value is
            // what isSelected checks.
            boolean enabled = myBddParam.getAlarm().isSelected(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            Log.i("MY_DEBUG", "AlarmReceiver.isEnabledForToday=" + enabled);
            return enabled;
        }
    }

    /**
     * Repeats only when at least one weekday is selected. Otherwise it clears hasAlarm and saves
     * the alarm, so a no-weekday alarm ends up switched off in storage.
     */
    @Override
    public boolean needRepeat(Context context) {
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        boolean res = myBddParam.getAlarm().countNbJourSelected() > 0;
        if (!res) {
            ObjAlarm alarm = myBddParam.getAlarm();
            alarm.hasAlarm = false;
            myBddParam.setAlarm(alarm);
        }
        return res;
    }

}
