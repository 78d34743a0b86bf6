/*
 * Describes one tab: the label shown to the user and the order key that OngletOrder compares and
 * passes to the radio list.
 */
package com.brivano.onglet_order;

import com.brivano.lituanie.MainActivity;

public class EltOngletOrder {

    MainActivity mainActivity;
    public String libelle;
    String order;

    public EltOngletOrder(MainActivity mainActivity, String libelle, String order) {
        this.mainActivity = mainActivity;
        this.libelle = libelle;
        this.order = order;
    }

    public String getOrder() {
        return order;
    }


}
