/*
 * A category with an int ID and a label; createDefautAll builds one with ID 0 and the given label.
 */
package com.radios.radiolib.objet;

public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";

    public static Categorie createDefautAll(String libelle) {
        Categorie categorie = new Categorie();
        categorie.ID = 0;
        categorie.LIBELLE = libelle;
        return categorie;
    }
}
