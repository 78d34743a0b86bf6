/*
 * Holds the current playback state as an integer code and exposes setters for each state. Setters
 * for buffering and likes also act on MainActivity. setBuffering saves the radio id as the stored
 * position. setLikeRevert flips a radio's like flag, updates the counter on the tab adapter, and
 * sends the change through WrapperLike.
 */
package com.brivano.utils;

import com.brivano.lituanie.MainActivity;
import com.radios.radiolib.objet.UneRadio;

public class GestionRadio {

    // Radio state: 0 play, 1 buffering, 2 stop, 3 error
    private int etatCourantRadio = 2;
    private MainActivity mainActivity;

    public GestionRadio(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public int getEtatCourant() {
        return etatCourantRadio;
    }

    public void setEtatCourant(int etatCourantRadio) {
        this.etatCourantRadio = etatCourantRadio;
    }

    public void setStop() {
        setEtatCourant(2);
    }


    public void setBuffering(UneRadio uneRadio) {
        if (uneRadio != null) mainActivity.myBddParam.setPosition(uneRadio.getId());
        setEtatCourant(1);
    }


    /**
     * uneRadio must be non-null. The flag is flipped first, so the branch and WrapperLike see the
     * new value; for example, false becomes true, which calls plusUn and sends true.
     */
    public void setLikeRevert(UneRadio uneRadio) {
        uneRadio.LIKED = !uneRadio.LIKED;
        if (uneRadio.LIKED) {
            mainActivity.ongletOrder.rvOnglet.plusUn();
        } else {
            mainActivity.ongletOrder.rvOnglet.moinsUn();
        }
        new WrapperLike(mainActivity).execute(uneRadio, uneRadio.LIKED);
    }

    public void setPlay() {
        setEtatCourant(0);
    }


    /**
     * Sets the same state as setPlay.
     */
    public void setPlayForce() {
        setEtatCourant(0);
    }

    public void setError() {
        setEtatCourant(3);
    }



    /**
     * Does nothing when gestionApp is null.
     */
    public void addAction() {
        if (mainActivity.gestionApp != null) mainActivity.gestionApp.addAction();
    }
}
