/*
 * Promotion campaign from the server settings. Gson keeps these empty or zero defaults for any key
 * the JSON lacks.
 */
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

public class Campagne {
    public String link = "";
    public String link_impression = "";
    public boolean interDesignPopup = false;
    public PromoInter promo_inter = new PromoInter();
    public float note = 0;
}
