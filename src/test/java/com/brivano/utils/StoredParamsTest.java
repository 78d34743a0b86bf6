package com.brivano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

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
    public void defaultsThenValuesSurviveANewMyBdd() {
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
        String id = p.getIdentifiant(RuntimeEnvironment.getApplication());
        assertTrue(id.endsWith("_v6"));

        p.setPaysSelected(new Pays("LT"));
        p.setOngletOrderSelected("TRENDING");
        p.AddNbLaunch();
        p.addNbLaunchWithoutClick();
        p.setAdsRemoved(true);
        p.setRatingDone(true);
        ParamGestionApp param = new ParamGestionApp();
        param.REMOVE_ADS = true;
        p.setParamGestionApp(param);
        alarm.heure = 7;
        alarm.hasAlarm = true;
        p.setAlarm(alarm);

        MyBddParam q = open();
        assertEquals("LT", q.getPaysSelected().CODE);
        assertEquals("POPULAR", q.getOngletOrderSelected());
        q.setOngletOrderSelected("FAVORIS");
        assertEquals("FAVORIS", open().getOngletOrderSelected());
        assertEquals(1, q.getNbLaunch());
        assertEquals(1, q.getNbLaunchWithoutClick());
        assertTrue(q.isAdsRemoved());
        assertTrue(q.isRatingDone());
        assertTrue(q.getParamGestionApp().REMOVE_ADS);
        assertTrue(q.getAlarm().hasAlarm);
        assertEquals(7, q.getAlarm().heure);
        assertEquals(id, q.getIdentifiant(RuntimeEnvironment.getApplication()));
        q.resetNbLaunchWithoutClick();
        assertEquals(0, open().getNbLaunchWithoutClick());
    }

    @Test
    public void songHistoryKeepsOneEntryATitleNewestFirst() {
        MyGestionChansonsITunes history = new MyGestionChansonsITunes(open());
        for (String titre : new String[]{"A", "B", "A"}) {
            ChansonITunes c = new ChansonITunes();
            c.TITRE = titre;
            history.addSong(c);
        }
        assertEquals(2, open().getHistoricChanonsITunes().size());
        assertEquals("A", open().getHistoricChanonsITunes().get(0).TITRE);
        assertEquals(2, history.nbNewSongs);
    }

    @Test
    public void radioCacheRoundTrip() {
        UneRadio radio = new UneRadio();
        radio.ID = 12;
        radio.NOM = "LRT Klasika";
        radio.BITRATE = "128";
        radio.CATEGORIES = "Classical";
        radio.LIKES = 3;
        JsonData data = new JsonData();
        data.RADIOS = new UneRadio[]{radio};
        data.NB_RADIOS_LIKED = 2;
        open().setListeRadio(data);

        JsonData read = open().getJsonData();
        assertEquals(2, read.NB_RADIOS_LIKED);
        assertEquals(1, read.RADIOS.length);
        assertEquals(12, read.RADIOS[0].getId());
        assertEquals("LRT Klasika", read.RADIOS[0].getNom());
        assertEquals("128 kbps - Classical", read.RADIOS[0].getBitrateForDisplay(read.RADIOS[0].getCATEGORIES()) + read.RADIOS[0].getCATEGORIES());
        assertEquals("", read.RADIOS[0].getUrlImageMini());
    }

    @Test
    public void alarmDayMappingFollowsPickerOrder() {
        ObjAlarm alarm = new ObjAlarm();
        assertEquals(0, alarm.countNbJourSelected());
        alarm.setSelected(0, true);
        alarm.setSelected(6, true);
        assertTrue(alarm.isSelected(Calendar.MONDAY));
        assertTrue(alarm.isSelected(Calendar.SUNDAY));
        assertFalse(alarm.isSelected(Calendar.SATURDAY));
        assertFalse(alarm.isSelected(Calendar.TUESDAY));
        assertEquals(2, alarm.countNbJourSelected());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, alarm.getForPickerBoolean());
        String[] noms = alarm.getForPickerString(RuntimeEnvironment.getApplication());
        assertEquals("Monday", noms[0]);
        assertEquals("Sunday", noms[6]);

        ObjAlarm copie = alarm.copie();
        copie.setSelected(0, false);
        assertTrue(alarm.isSelected(Calendar.MONDAY));
    }

    @Test
    public void alarmNextTime() {
        Calendar now = Calendar.getInstance();
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        assertEquals(String.format("%02d", alarm.minute), alarm.getMinute());

        Calendar today = alarm.getCalendar(true);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), today.get(Calendar.DAY_OF_YEAR));
        assertFalse(today.after(Calendar.getInstance()));
        Calendar expected = (Calendar) today.clone();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(expected.getTimeInMillis(), alarm.getCalendar(false).getTimeInMillis());

        alarm.heure = (alarm.heure + 1) % 24;
        Calendar next = alarm.getCalendar(false);
        long ecart = next.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(ecart > 0 && ecart <= 3600 * 1000L);
        assertEquals(alarm.heure, next.get(Calendar.HOUR_OF_DAY));
    }
}
