/*
 * Lets the shared boot receiver query and re-arm the stored alarm, with each method opening the
 * database and reading the alarm JSON through MyBddParam.
 */
package com.brivano.utils;

import android.content.Context;

import com.radios.radiolib.utils.BootCompletedReceiver;

public class MyBootCompletedReceiver extends BootCompletedReceiver {
    @Override
    public boolean hasAlarm(Context context) {
        return new MyBddParam(new MyBdd(context).getLink()).getAlarm().hasAlarm;
    }

    @Override
    public void enableAlarm(Context context) {
        MyAlarmReceiver.enableAlarm(context, MyAlarmReceiver.class, new MyBddParam(new MyBdd(context).getLink()).getAlarm().getCalendar(false));
    }
}
