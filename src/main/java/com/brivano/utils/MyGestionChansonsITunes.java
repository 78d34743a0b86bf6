/*
 * Keeps the song history stored in MyBddParam newest first, with one entry per title, and counts
 * in memory how many distinct titles were added since this object was made. Each change reads the
 * whole list from MyBddParam, edits it and writes it back. Besides the stored list, the only
 * shared state is the in-memory title list that nbNewSongs mirrors.
 */
package com.brivano.utils;

import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyGestionChansonsITunes {
    public int nbNewSongs = 0;
    MyBddParam myBddParam;
    List<String> titresNouveaux = new ArrayList<>();

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
    }

    /**
     * Example: history [B, A], add A: the old A is removed and the new one goes first, giving [A,
     * B]; nbNewSongs rises only for a title not yet counted.
     */
    public void addSong(ChansonITunes chanson) {
        List<ChansonITunes> liste = myBddParam.getHistoricChanonsITunes();
        retirer(liste, chanson.TITRE);
        liste.add(0, chanson);
        myBddParam.setHistoricChanonsITunes(liste);
        if (!titresNouveaux.contains(chanson.TITRE)) titresNouveaux.add(chanson.TITRE);
        nbNewSongs = titresNouveaux.size();
    }

    public void removeWithTitle(String titre) {
        List<ChansonITunes> liste = myBddParam.getHistoricChanonsITunes();
        retirer(liste, titre);
        myBddParam.setHistoricChanonsITunes(liste);
        titresNouveaux.remove(titre);
        nbNewSongs = titresNouveaux.size();
    }

    /**
     * Removal goes through the iterator so the list can shrink while it is walked; every entry
     * with that title is dropped.
     */
    private void retirer(List<ChansonITunes> liste, String titre) {
        for (Iterator<ChansonITunes> it = liste.iterator(); it.hasNext(); ) {
            if (it.next().TITRE.equals(titre)) it.remove();
        }
    }
}
