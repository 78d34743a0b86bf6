package com.brivano.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyGestionChansonsITunes;
import com.brivano.utils.MyHorizontalPicker;
import com.radios.radiolib.objet.ChansonITunes;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerEtHistoriqueTest {

    private static void toucherADroite(MyHorizontalPicker picker, int fois) {
        picker.layout(0, 0, 300, 60);
        for (int i = 0; i < fois; i++) {
            long t = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, 30, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 290, 30, 0));
        }
    }

    @Test
    public void deuxHeuresQuinzeDonnent8100Secondes() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).get();
        a.mf = new MyFonts(a.getAssets());
        a.myBddParam = new MyBddParam(new MyBdd(a).getLink());
        a.objAlarm = a.myBddParam.getAlarm();
        View main = View.inflate(a, R.layout.activity_main, null);
        PageTimerAlarm pageTimerAlarm = new PageTimerAlarm(main.findViewById(R.id.include_timer_alarm), a);
        PageTimer pageTimer = pageTimerAlarm.pageTimer;

        toucherADroite(pageTimer.spinner_heure, 2);
        toucherADroite(pageTimer.spinner_minute, 3);

        assertTrue(a.getResources().getStringArray(R.array.picker_minute)[3].contains("15"));
        assertEquals(8100, pageTimer.getValueInSec());
        assertEquals("02:15:00", pageTimerAlarm.barTimerAlarm.tv_timer.getText().toString());
    }

    private static ChansonITunes chanson(String titre) {
        ChansonITunes c = new ChansonITunes();
        c.TITRE = titre;
        return c;
    }

    private static String titres(List<ChansonITunes> liste) {
        StringBuilder sb = new StringBuilder();
        for (ChansonITunes c : liste) sb.append(c.TITRE).append(';');
        return sb.toString();
    }

    @Test
    public void historiqueGardeEtSupprimeParTitre() {
        MyBddParam param = new MyBddParam(new MyBdd(RuntimeEnvironment.getApplication()).getLink());
        MyGestionChansonsITunes gestion = new MyGestionChansonsITunes(param);

        gestion.addSong(chanson("A"));
        gestion.addSong(chanson("B"));
        gestion.addSong(chanson("A"));
        MyBddParam relu = new MyBddParam(new MyBdd(RuntimeEnvironment.getApplication()).getLink());
        assertEquals("A;B;", titres(relu.getHistoricChanonsITunes()));
        assertEquals(2, gestion.nbNewSongs);

        gestion.removeWithTitle("A");
        assertEquals("B;", titres(param.getHistoricChanonsITunes()));
        assertEquals(1, gestion.nbNewSongs);
    }
}
