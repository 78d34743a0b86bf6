/*
 * Holds the category and country arrays for the add-radio page, and maps a display label to a
 * category id or country code. The getters turn a null array into an empty one, so the lookups can
 * always loop. A lookup returns "" when no label matches.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.Pays;

public class JsonDataNeedsPageAjoutRadio {
    private Category[] CATEGORIES = new Category[0];
    private Pays[] PAYS = new Pays[0];

    public Pays[] getPays() {
        if (PAYS == null) PAYS = new Pays[0];
        return PAYS;
    }

    public Category[] getCategories() {
        if (CATEGORIES == null) CATEGORIES = new Category[0];
        return CATEGORIES;
    }

    public String getCodePaysFromLibelle(String libelle) {
        for (Pays p : getPays()) {
            if (libelle.equals(p.NOM)) return p.CODE;
        }
        return "";
    }


    public String getIdCategorieFromLibelle(String libelle) {
        for (Category c : getCategories()) {
            if (libelle.equals(c.NOM)) return c.ID_INTERNE;
        }
        return "";
    }

}
