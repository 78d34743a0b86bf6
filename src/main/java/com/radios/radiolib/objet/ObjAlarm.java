/*
 * Holds a radio alarm: whether it is set, the hour and minute, the radio and the days it applies
 * to. It converts between the Monday-first day array and Calendar's Sunday-first day numbers.
 * getCalendar turns the time into the next firing moment, and copie gives an independent copy
 * through a Gson round trip, so radio and jours are not shared.
 */
package com.radios.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class ObjAlarm {
    public boolean hasAlarm = false;
    public int heure = -1;
    public int minute = 0;
    public UneRadio radio = new UneRadio();
    // Indexed as in the day picker: 0 = Monday .. 6 = Sunday.
    public boolean[] jours = new boolean[7];

    /**
     * Maps picker index to Calendar day: 0 gives (1 % 7) + 1 = 2, MONDAY, and 6 gives (7 % 7) + 1
     * = 1, SUNDAY.
     */
    private static int toDayOfWeek(int index) {
        return (index + 1) % 7 + 1;
    }

    public boolean isSelected(int dayOfWeek) {
        // Inverse of toDayOfWeek: MONDAY 2 gives (2 + 5) % 7 = 0 and SUNDAY 1 gives 6.
        return jours[(dayOfWeek + 5) % 7];
    }

    public void setSelected(int index, boolean selected) {
        jours[index] = selected;
    }

    public String[] getForPickerString(Context context) {
        // getWeekdays is indexed by Calendar day numbers with element 0 empty, hence the
        // conversion below.
        String[] noms = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getWeekdays();
        String[] res = new String[7];
        for (int i = 0; i < 7; i++) {
            res[i] = noms[toDayOfWeek(i)];
        }
        return res;
    }

    public boolean[] getForPickerBoolean() {
        // A clone, so changes to the returned array leave jours untouched.
        return jours.clone();
    }

    public int countNbJourSelected() {
        int nb = 0;
        for (boolean jour : jours) {
            if (jour) {
                nb++;
            }
        }
        return nb;
    }

    public String countNbJourSelectedString() {
        return String.valueOf(countNbJourSelected());
    }

    public String getHeure() {
        // Two digits with Locale.US digits: 7 gives 07.
        return String.format(Locale.US, "%02d", heure);
    }

    public String getMinute() {
        return String.format(Locale.US, "%02d", minute);
    }

    // today: today's date at heure:minute; otherwise the next time to come (today if still ahead, else tomorrow).
    public Calendar getCalendar(boolean today) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, heure);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example at 08:00 for an alarm at 07:30: that time is not after now, so tomorrow 07:30 is
        // returned; an alarm at 09:00 stays today.
        if (!today && !calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    public ObjAlarm copie() {
        return new Gson().fromJson(new Gson().toJson(this), ObjAlarm.class);
    }
}
