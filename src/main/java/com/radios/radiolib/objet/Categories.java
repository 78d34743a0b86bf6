/*
 * Wraps the CATEGORIES array, empty by default rather than null.
 */
package com.radios.radiolib.objet;

public class Categories {
    public Categorie[] CATEGORIES = new Categorie[0];
}
