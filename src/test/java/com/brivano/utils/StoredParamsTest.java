/*
 * Checks what MyBddParam returns from a new database, how the song history stores entries, and how
 * ObjAlarm maps picker days and computes its next ring time. Each open() builds a new MyBddParam
 * over the app's database link, so opening it again after a write reads what was stored.
 */
package com.brivano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.ObjAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class StoredParamsTest {

    private MyBddParam open() {
        Context context = RuntimeEnvironment.getApplication();
        return new MyBddParam(new MyBdd(context).getLink());
    }

    @Test
    public void defaultsBeforeAnythingIsStored() {
        MyBddParam p = open();
        assertEquals("", p.getPaysSelected().CODE);
        ObjAlarm alarm = p.getAlarm();
        assertFalse(alarm.hasAlarm);
        assertEquals(-1, alarm.heure);
        assertEquals(-1, alarm.radio.getId());
        assertEquals("", alarm.radio.getNom());
        assertTrue(p.getHistoricChanonsITunes().isEmpty());
        assertEquals(0, p.getJsonData().RADIOS.length);
        assertEquals("POPULAR", p.getOngletOrderSelected());
        assertEquals(0, p.getNbLaunch());
        assertFalse(p.isAdsRemoved());
        assertFalse(p.getParamGestionApp().REMOVE_ADS);
    }

    @Test
    public void songHistoryKeepsOneEntryATitleNewestFirst() {
        MyGestionChansonsITunes history = new MyGestionChansonsITunes(open());
        for (String titre : new String[]{"A", "B", "A"}) {
            ChansonITunes c = new ChansonITunes();
            c.TITRE = titre;
            history.addSong(c);
        }
        // Adding A, B, A keeps two entries with A first: the repeated title moves to the front
        // instead of being stored a second time.
        assertEquals(2, open().getHistoricChanonsITunes().size());
        assertEquals("A", open().getHistoricChanonsITunes().get(0).TITRE);
        assertEquals(2, history.nbNewSongs);
    }

    @Test
    public void alarmDayMappingFollowsPickerOrder() {
        ObjAlarm alarm = new ObjAlarm();
        assertEquals(0, alarm.countNbJourSelected());
        alarm.setSelected(0, true);
        alarm.setSelected(6, true);
        // Picker index 0 is Monday and index 6 is Sunday, so the picker week starts on Monday
        // while Calendar's constants start on Sunday.
        assertTrue(alarm.isSelected(Calendar.MONDAY));
        assertTrue(alarm.isSelected(Calendar.SUNDAY));
        assertFalse(alarm.isSelected(Calendar.SATURDAY));
        assertFalse(alarm.isSelected(Calendar.TUESDAY));
        assertEquals(2, alarm.countNbJourSelected());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, alarm.getForPickerBoolean());
        String[] noms = alarm.getForPickerString(RuntimeEnvironment.getApplication());
        assertEquals("Monday", noms[0]);
        assertEquals("Sunday", noms[6]);

        // The copy holds its own day selection: clearing Monday in the copy leaves the original's
        // Monday set.
        ObjAlarm copie = alarm.copie();
        copie.setSelected(0, false);
        assertTrue(alarm.isSelected(Calendar.MONDAY));
    }

    @Test
    public void alarmNextTime() {
        Calendar now = Calendar.getInstance();
        ObjAlarm alarm = new ObjAlarm();
        // The alarm is set to the current hour and minute, so today's occurrence is not after now.
        alarm.heure = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        assertEquals(String.format("%02d", alarm.minute), alarm.getMinute());

        Calendar today = alarm.getCalendar(true);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), today.get(Calendar.DAY_OF_YEAR));
        assertFalse(today.after(Calendar.getInstance()));
        Calendar expected = (Calendar) today.clone();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        // For a time that has already passed today, getCalendar(false) gives the same time one
        // calendar day later.
        assertEquals(expected.getTimeInMillis(), alarm.getCalendar(false).getTimeInMillis());

        // Moves the alarm one hour ahead, with 23 wrapping to 0. For example, at 14:37 the alarm
        // becomes 15:37, so the next ring is at most 3600000 ms away and falls on the new hour.
        alarm.heure = (alarm.heure + 1) % 24;
        Calendar next = alarm.getCalendar(false);
        long ecart = next.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(ecart > 0 && ecart <= 3600 * 1000L);
        assertEquals(alarm.heure, next.get(Calendar.HOUR_OF_DAY));
    }
}
